// Stand-in for the merchant's pay server, which can't be had here. It serves only what the app
// calls: GET / is the page that MainActivity shows, and hands a request without a session cookie a
// new one (standing in for the merchant's login); POST /pay takes PayNotify's report and prints it.
// Start it with: java stubs/PayServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", PayServer::page);
        server.createContext("/pay", PayServer::pay);
        server.start();
        System.out.println("Pay server on http://localhost:8080/");
    }

    static void page(HttpExchange exchange) throws IOException {
        if (session(exchange) == null) {
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID() + "; Path=/");
        }
        reply(exchange, "<html><body><h1>Pay server</h1><p>Logged in: received payments are reported here.</p></body></html>");
    }

    static void pay(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        System.out.println("report time=" + form.get("time") + " type=" + form.get("type") + " title=" + form.get("title")
                + " text=" + form.get("text") + " session=" + session(exchange));
        reply(exchange, "ok");
    }

    static String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        int at = cookie == null ? -1 : cookie.indexOf("session=");
        return at < 0 ? null : cookie.substring(at + "session=".length()).split(";")[0];
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
