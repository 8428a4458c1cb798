package stubs.aliyun;

import static stubs.StandInHttp.answer;
import static stubs.StandInHttp.params;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Aliyun SMS API (dysmsapi.aliyuncs.com), the SendSms call of the aliyun-java-sdk-dysmsapi
 * client: takes the RPC-style request (query string and form body), checks the parameters SendSms needs and
 * keeps each message in the inbox of its phone number instead of sending it. GET /messages?phone=N answers
 * the TemplateParam of the last message sent to N (404 if none), the way a phone would show it.
 * Start: java -Dloader.main=stubs.aliyun.Main -jar stubs/target/stubs-exec.jar [port, default 8740]
 */
public class Main {

    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8740;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/messages", exchange -> {
            String text = INBOX.get(String.valueOf(params(exchange.getRequestURI().getRawQuery()).get("phone")));
            answer(exchange, text == null ? 404 : 200, text == null ? "" : text);
        });
        server.createContext("/", exchange -> {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            answer(exchange, 200, sendSms(params));
        });
        server.start();
    }

    private static String sendSms(Map<String, String> params) {
        String requestId = UUID.randomUUID().toString().toUpperCase();
        if (!"SendSms".equals(params.get("Action"))) {
            return rsp(requestId, "InvalidAction.NotFound", "Specified api is not found", null);
        }
        for (String name : new String[]{"AccessKeyId", "Signature", "PhoneNumbers", "SignName", "TemplateCode"}) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                return rsp(requestId, "Missing" + name, name + " is mandatory for this action.", null);
            }
        }
        for (String phone : params.get("PhoneNumbers").split(",")) {
            INBOX.put(phone, params.getOrDefault("TemplateParam", ""));
        }
        return rsp(requestId, "OK", "OK", Long.toString(System.nanoTime()));
    }

    private static String rsp(String requestId, String code, String message, String bizId) {
        return "{\"RequestId\":\"" + requestId + "\",\"Code\":\"" + code + "\",\"Message\":\"" + message + "\""
                + (bizId == null ? "" : ",\"BizId\":\"" + bizId + "\"") + "}";
    }
}
