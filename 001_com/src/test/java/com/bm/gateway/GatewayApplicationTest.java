package com.bm.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Await.await;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.entity.client.User;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import com.google.protobuf.Message;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Programs;

/**
 * The gateway started as the README starts it (registry and Tars config stand-ins, -Dalias), asked over HTTP.
 */
public class GatewayApplicationTest {

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    @BeforeAll
    static void start() {
        startGateway();
    }

    public static void startGateway() {
        Programs.start("registry", "stubs.registry.RegistryMain", Collections.emptyList(), Collections.emptyList(), 17890);
        Programs.start("tarsconfig", "stubs.config.ConfigMain", Collections.emptyList(), Collections.emptyList(), 7029);
        // before the gateway: its first ping to the push relay stand-in at start carries the pushes to its clients
        Programs.start("bm", "stubs.bm.ServantsMain", Collections.emptyList(), Collections.emptyList(), 7101, 7125);
        Programs.start("gateway", "com.bm.gateway.GatewayApplication",
                Arrays.asList("-Dconfig=conf/gateway.conf", "-Dalias=gateway1"),
                Collections.singletonList("--spring.config.name=gateway"), 8020, 7020);
    }

    static HttpResponse<byte[]> post(String path) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8020" + path))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /** Posts a protobuf body with the given headers (name, value, ...) and reads the common answer. */
    public static Common.Rsp call(String path, Message body, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8020" + path))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return Common.Rsp.parseFrom(HTTP.send(request.build(), HttpResponse.BodyHandlers.ofByteArray()).body());
    }

    /** Logs a new user in through /user/init (the user stand-in makes the user) and answers its token. */
    public static String login() throws Exception {
        User.InitReq init = User.InitReq.newBuilder().setToken(UUID.randomUUID().toString().replace("-", ""))
                .setDeviceUuid(UUID.randomUUID().toString()).setBaseInfo(true).build();
        Common.Rsp rsp = call("/user/init", init);
        assertEquals(Common.Code.SUCCESS, rsp.getCode());
        return User.InitRsp.parseFrom(rsp.getData()).getToken();
    }

    /** Waits until the gateway's log holds the text, as the request the gateway hands its servant shows it. */
    static void assertLogged(String text) throws Exception {
        Path log = Path.of("target/programs/gateway.log");
        assertTrue(await(() -> Files.readString(log, StandardCharsets.ISO_8859_1).contains(text), found -> found), text);
    }

    /** Asserts each path answers SUCCESS to the body for the user of the token. */
    static void assertSuccess(String token, Message body, String... paths) throws Exception {
        for (String path : paths) {
            assertEquals(Common.Code.SUCCESS, call(path, body, "token", token).getCode(), path);
        }
    }

    @Test
    void startsAndListsItselfAtGatewayInfoWithoutAToken() throws Exception {
        User.GetGatewayInfoRsp info = User.GetGatewayInfoRsp.getDefaultInstance();
        for (int i = 0; i < 40 && info.getLongHostsCount() == 0; i++) {
            Thread.sleep(500);
            ICommon.Rsp rsp = ICommon.Rsp.parseFrom(post("/gateway/info").body());
            assertEquals(ICommon.Code.SUCCESS, rsp.getCode());
            info = User.GetGatewayInfoRsp.parseFrom(rsp.getData());
        }
        assertTrue(info.getLongHostsList().contains(User.Host.newBuilder().setIp("127.0.0.1").setPort(7020).build()), info.toString());
        assertEquals(8020, info.getHost().getPort());
    }

    @Test
    void tokenFilterRefusesARequestWithoutTokenAndHidesTheDeveloperEndpoints() throws Exception {
        Common.Rsp refused = Common.Rsp.parseFrom(post("/user/getUserSetting").body());
        assertEquals(Common.Code.TOKEN_EXPIRE, refused.getCode());
        assertEquals("fail", refused.getMessage());

        HttpResponse<byte[]> developer = post("/test/user/testGetUserInfo?token=x");
        assertEquals(200, developer.statusCode());
        assertEquals(0, developer.body().length);
    }
}
