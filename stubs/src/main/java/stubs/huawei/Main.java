package stubs.huawei;

import static stubs.StandInHttp.answer;
import static stubs.StandInHttp.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Huawei Push Kit: the OAuth token endpoint (POST /oauth2/v3/token, client
 * credentials) and POST /v1/{appId}/messages:send. A send needs a token it issued for that appId;
 * a blank device token is invalid (80300007 when all are, 80100000 when some are), else it
 * answers 80000000 and prints the tokens and the notification. Args: [port clientId clientSecret]
 * (default 8721 10001 huawei-secret).
 */
public class Main {

    private static final Map<String, String> APP_BY_TOKEN = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8721;
        String clientId = args.length > 1 ? args[1] : "10001";
        String clientSecret = args.length > 2 ? args[2] : "huawei-secret";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth2/v3/token", exchange -> {
            Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"client_credentials".equals(form.get("grant_type")) || !clientId.equals(form.get("client_id"))
                    || !clientSecret.equals(form.get("client_secret"))) {
                answer(exchange, 400, "{\"error\":1101,\"error_description\":\"invalid client\"}");
                return;
            }
            String token = UUID.randomUUID().toString();
            // Issued tokens are never removed, so each one stays valid for the life of the process
            // even though the reply says expires_in 3600; Huawei rejects a token once it has
            // expired.
            APP_BY_TOKEN.put(token, clientId);
            answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
        });
        server.createContext("/v1/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String appId = path.substring("/v1/".length(), Math.max(path.indexOf('/', "/v1/".length()), "/v1/".length()));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (!path.endsWith("/messages:send") || auth == null || !appId.equals(APP_BY_TOKEN.get(auth.replace("Bearer ", "")))) {
                answer(exchange, 401, result("80200003", "OAuth token expired"));
                return;
            }
            JSONObject message = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("message");
            JSONArray tokens = message == null ? null : message.getJSONArray("token");
            // Any non-blank string counts as a valid device token here, and nothing is delivered
            // beyond the printed line, whereas Huawei checks each token against registered devices
            // and pushes to them.
            long valid = tokens == null ? 0 : tokens.stream().filter(t -> t != null && !t.toString().isBlank()).count();
            if (valid == 0) {
                System.out.println("HUAWEI rejected tokens=" + tokens);
                answer(exchange, 200, result("80300007", "All the tokens are invalid"));
                return;
            }
            JSONObject notification = message.getJSONObject("android") != null ? message.getJSONObject("android").getJSONObject("notification")
                    : message.getJSONObject("notification");
            System.out.println("HUAWEI accepted appId=" + appId + " tokens=" + tokens + " notification=" + notification);
            answer(exchange, 200, valid < tokens.size() ? result("80100000", "Some tokens are right, the others are illegal")
                    : result("80000000", "Success"));
        });
        server.start();
        System.out.println("Huawei Push Kit stand-in listening on 127.0.0.1:" + port);
    }

    private static String result(String code, String msg) {
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"requestId\":\"" + UUID.randomUUID() + "\"}";
    }
}
