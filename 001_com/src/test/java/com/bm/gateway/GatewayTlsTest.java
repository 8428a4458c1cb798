/*
 * Starts a second gateway that serves TLS next to the first, on the programs
 * GatewaySocketTest.startPrograms brings up, and registers a device through it with MarsClient in
 * TLS mode. The key store is made with the JDK's keytool only when its file is absent. The config
 * is the usual one with the socket port and the Tars directory changed, so both gateways can run
 * at once.
 */
package com.bm.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.bm.common.servant.entity.IUser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * A second gateway (alias gateway2, socket 7022, HTTP 8022) with tls.enabled and a key store made for the test:
 * a client registers over TLS and gets its answer and the device count.
 */
class GatewayTlsTest {

    @Test
    void aClientRegistersOverTls() throws Exception {
        GatewaySocketTest.startPrograms();
        File keyStore = new File("target/programs/gateway2.p12").getAbsoluteFile();
        if (!keyStore.exists()) {
            // A 2048-bit RSA key pair valid for two days, whose CN is the loopback host the client
            // connects to; keytool must exit with 0.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "gateway", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "secret123").inheritIO().start();
            assertEquals(0, keytool.waitFor());
        }
        File config = new File("target/programs/gateway2.conf");
        // replace changes every 7020 in the config text, not only the socket port.
        Files.writeString(config.toPath(), Files.readString(new File("conf/gateway.conf").toPath())
                .replace("7020", "7022").replace("/tmp/tars/gateway", "/tmp/tars/gateway2"));
        Programs.start("gateway2", "com.bm.gateway.GatewayApplication",
                Arrays.asList("-Dconfig=" + config.getPath(), "-Dalias=gateway2"),
                Arrays.asList("--spring.config.name=gateway", "--server.port=8022", "--tls.enabled=true",
                        "--tls.key-store=file:" + keyStore.getPath(), "--tls.key-store-password=secret123"), 8022, 7022);

        IUser.InitRsp device = GatewaySocketTest.user("u" + UUID.randomUUID(), "phone");
        try (MarsClient client = GatewaySocketTest.register(7022, true, device)) {
            // Only the arrival of the device-count push is checked, not its value.
            MarsClient.Frame count = client.next(6000, 10_000);
            assertNotNull(count, "no device count pushed");
        }
    }
}
