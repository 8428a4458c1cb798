/*
 * Starts the shared gateway, logs in once, and launches the QR code, token, SMS and account
 * services, each with an HTTP port and a second port. It then starts a second gateway on 8021 from
 * a copy of conf/gateway.conf whose ports are shifted and with swagger.enable=true. Tests read
 * answers either through GatewayApplicationTest.call or as raw HTTP bodies via GatewayJobs.
 */
package com.bm.gateway.httpServant;

import static com.bm.gateway.GatewayApplicationTest.call;
import static com.bm.gateway.GatewayApplicationTest.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.base.common.servant.entity.BaseAccount;
import com.base.common.servant.entity.BaseCommon;
import com.base.push.PushServiceTest;
import com.bm.gateway.GatewayApplicationTest;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.QrCodeOuterClass;

import io.lettuce.core.RedisClient;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * The gateway's jobs that reach the base services (QR codes; the server host registration with the account
 * service), and its developer endpoints, on a second gateway started with swagger.enable=true.
 */
class GatewayBaseAndDeveloperJobsTest {

    /**
     * Shared by every test; set once in start before any test runs.
     */
    private static String token;

    @BeforeAll
    static void start() throws Exception {
        GatewayApplicationTest.startGateway();
        token = login();
        // The first number is the HTTP port; the account service, for one, is later reached over
        // HTTP on 8003.
        Programs.startProgram("qrcode", "com.base.qrcode.QrCodeApplication", 8005, 7005);
        Programs.startProgram("token", "com.base.token.TokenApplication", 8002, 7002);
        Programs.startProgram("sms", "com.base.sms.SmsApplication", 8001, 7001);
        Programs.startProgram("account", "com.base.account.AccountApplication", 8003, 7003);
        Path conf = Path.of("target/programs/gateway-dev.conf");
        // Files.writeString fails if the parent directory is missing, so it is created first.
        Files.createDirectories(conf.getParent());
        // Every 17020 and 7020 in the copy becomes 17021 and 7021, giving the second gateway its
        // own ports next to the first one.
        Files.writeString(conf, Files.readString(Path.of("conf/gateway.conf")).replace("17020", "17021").replace("7020", "7021"));
        // The -D values go to the JVM and the -- values to Spring; server.port=8021 matches the
        // HTTP port passed after them.
        Programs.start("gateway-dev", "com.bm.gateway.GatewayApplication",
                Arrays.asList("-Dconfig=" + conf, "-Dalias=gatewayDev"),
                Arrays.asList("--spring.config.name=gateway", "--server.port=8021", "--swagger.enable=true"), 8021, 7021);
    }

    @Test
    void qrCodeIsCreatedAndReadBackThroughTheBaseQrCodeService() throws Exception {
        String content = UUID.randomUUID().toString();
        Common.Rsp created = call("/qrcode/create", QrCodeOuterClass.CreateQrCodeReq.newBuilder()
                .setType(3).setContent(content).setHash(content).build(), "token", token);
        assertEquals(Common.Code.SUCCESS, created.getCode());
        String url = QrCodeOuterClass.CreateQrCodeRsp.parseFrom(created.getData()).getUrl();
        // Takes everything after the first "key=", so ".../get?key=abc" gives "abc". If the URL
        // had no "key=", indexOf returns -1 and the substring would start at index 3.
        String key = url.substring(url.indexOf("key=") + 4);

        Common.Rsp got = call("/qrcode/get", QrCodeOuterClass.GetQrCodeReq.newBuilder().setKey(key).build(), "token", token);
        assertEquals(Common.Code.SUCCESS, got.getCode());
        assertEquals(content, QrCodeOuterClass.GetQrCodeRsp.parseFrom(got.getData()).getQrCode().getContent());
        // An unknown key answers QRCODE_EXPIRE, not a generic failure.
        assertEquals(Common.Code.QRCODE_EXPIRE, call("/qrcode/get", QrCodeOuterClass.GetQrCodeReq.newBuilder().setKey("none").build(), "token", token).getCode());
    }

    @Test
    void theGatewayRegistersItsServerHostsWithTheAccountService() throws Exception {
        RedisClient redis = RedisClient.create("redis://127.0.0.1:6379");
        // Deleting the app's host entry means a host list found later must have been written again
        // after this point.
        redis.connect().sync().del("SERVER_HOST:1");
        redis.shutdown();
        BaseAccount.ServerHost host = BaseAccount.ServerHost.getDefaultInstance();
        // Polls every 500 ms for at most 60 rounds, about 30 seconds, until the account service
        // reports any gateway server for app 1.
        for (int i = 0; i < 60 && host.getGatewayServerCount() == 0; i++) {
            Thread.sleep(500);
            byte[] rsp = GatewayJobs.send(8003, "/app/serverHost",
                    BaseAccount.ServerHostReq.newBuilder().setAppId(1).build().toByteArray()).body();
            // The account service wraps its answer in a BaseCommon.Rsp, whose data field holds the
            // ServerHost.
            host = BaseAccount.ServerHost.parseFrom(BaseCommon.Rsp.parseFrom(rsp).getData());
        }
        assertTrue(host.getGatewayServerList().contains(BaseAccount.GatewayServer.newBuilder()
                .setHost("127.0.0.1").setShortPort(8020).setLongPort(7020).build()), host.toString());
        assertEquals("http://127.0.0.1:8029", host.getWalletServer(0).getHost());
    }

    @Test
    void developerEndpointsAnswerWhenSwaggerIsEnabled() throws Exception {
        // start 10 above end 5 still answers HTTP 200; the error shows up only in the body.
        HttpResponse<byte[]> beauty = GatewayJobs.send(8021, "/test/beautyNumber/generate?start=10&end=5", new byte[0]);
        assertEquals(200, beauty.statusCode());
        assertTrue(new String(beauty.body()).contains("error"), new String(beauty.body()));
        HttpResponse<String> push = GatewayJobs.HTTP.send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:8021/push/toPushServer?identifier=someone&deviceId=1")).build(), HttpResponse.BodyHandlers.ofString());
        // This endpoint is a GET, unlike the POSTs made by GatewayJobs.send, and its body must
        // report Code=0.
        assertTrue(push.body().contains("Code=0"), push.body());

        // The push service is started only here, after the toPushServer check.
        PushServiceTest.startPushService();
        HttpResponse<String> basePush = GatewayJobs.HTTP.send(HttpRequest.newBuilder(URI.create(
                "http://127.0.0.1:8021/test/basePush/push?content=hi&deviceToken=" + UUID.randomUUID()))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, basePush.statusCode(), basePush.body());
        // A random device token per run; the endpoint must answer 200 with an empty JSON object.
        assertEquals("{}", basePush.body().trim());
    }
}
