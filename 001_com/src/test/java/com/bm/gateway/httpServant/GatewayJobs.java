package com.bm.gateway.httpServant;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Plain HTTP posts to a program's port, for the answers that are not the gateway's protobuf envelope
 * (GatewayApplicationTest.call reads those).
 */
final class GatewayJobs {

    static final HttpClient HTTP = HttpClient.newHttpClient();

    private GatewayJobs() {
    }

    static HttpResponse<byte[]> send(int port, String path, byte[] body) throws Exception {
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }
}
