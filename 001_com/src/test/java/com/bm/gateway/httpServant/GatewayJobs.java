package com.bm.gateway.httpServant;

import com.bm.gateway.GatewayApplicationTest;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.servant.prx.UserServicePrx;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

/**
 * The gateway as the README starts it, with the registry, Tars config and BM servant stand-ins, and a
 * client token the user stand-in gives through init.
 */
final class GatewayJobs {

    static final HttpClient HTTP = HttpClient.newHttpClient();

    private GatewayJobs() {
    }

    static void start() {
        GatewayApplicationTest.startGateway();
    }

    /** A token of a new user, from the user stand-in's init. */
    static String token() {
        UserServicePrx prx = CommunicatorFactory.getInstance().getCommunicator(new CommunicatorConfig())
                .stringToProxy(UserServicePrx.class, "BM.User.UserService@tcp -h 127.0.0.1 -p 7101");
        return prx.init(IUser.InitReq.newBuilder().setToken(UUID.randomUUID().toString().replace("-", ""))
                .setDeviceUuid(UUID.randomUUID().toString()).build()).getToken();
    }

    static HttpResponse<byte[]> send(int port, String path, String token, byte[] body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
        if (token != null) {
            request.header("token", token);
        }
        return HTTP.send(request.POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /** POST path with the token header and a protobuf body; the gateway's reply. */
    static Common.Rsp post(String path, String token, com.google.protobuf.Message body) throws Exception {
        return Common.Rsp.parseFrom(send(8020, path, token, body.toByteArray()).body());
    }
}
