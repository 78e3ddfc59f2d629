// Stand-in for the parent app's user service (its sign-in service, which cannot be had here): a small
// HTTP server on loopback that UserDataTask posts "userId=<user number>" to. It answers in the JSON shape
// MPTravelApiResponse reads, computed from the posted number: {"success":"true","info":{"msisdn":number}},
// or {"success":"false","error_code":"EMPTY_USER_NUMBER"} for an empty one.
// Use: String url = userService.start(); MPConfig.setUserServiceUrl(url); ... userService.stop();
package userservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserService {

    private HttpServer server;

    /** Starts the server on a free loopback port and returns its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String userNumber = "";
        for (String pair : readBody(exchange).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && "userId".equals(URLDecoder.decode(pair.substring(0, equals), "UTF-8"))) {
                userNumber = URLDecoder.decode(pair.substring(equals + 1), "UTF-8").trim();
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (userNumber.isEmpty()) {
            reply.put("success", "false");
            reply.put("error_code", "EMPTY_USER_NUMBER");
        } else {
            reply.put("success", "true");
            reply.put("info", Collections.singletonMap("msisdn", userNumber));
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
