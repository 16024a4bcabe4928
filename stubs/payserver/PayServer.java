/* Stand-in for the game's pay server, which cannot be had here: a small working replacement on
 * loopback. It keeps a balance for each openid, in the recharge unit, and answers the plug-in's
 * balance query and withhold. */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayServer {
    private final HttpServer server;
    private final Map<String, Integer> balances = new HashMap<>();

    /** Serves both URLs, which name the same port on 127.0.0.1. */
    public PayServer(String queryUrl, String handleUrl) throws IOException {
        URI query = URI.create(queryUrl);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", query.getPort()), 0);
        server.createContext(query.getPath(), exchange -> {
            Map<String, String> form = readForm(exchange);
            String openid = form.get("openid");
            // A query without an openid names no account.
            reply(exchange, openid == null || openid.isEmpty()
                    ? "{\"ret\":1}" : "{\"ret\":0,\"balance\":" + getBalance(openid) + "}");
        });
        server.createContext(URI.create(handleUrl).getPath(), exchange -> {
            Map<String, String> form = readForm(exchange);
            reply(exchange, "{\"ret\":" + (withhold(form.get("openid"), form.get("amt")) ? 0 : 1) + "}");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int getBalance(String openid) {
        return balances.getOrDefault(openid, 0);
    }

    public synchronized void setBalance(String openid, int balance) {
        balances.put(openid, balance);
    }

    /** Takes amt only when the balance covers it. */
    private synchronized boolean withhold(String openid, String amt) {
        int amount;
        try {
            amount = Integer.parseInt(amt);
        } catch (NumberFormatException e) {
            return false;
        }
        int balance = getBalance(openid);
        if (amount < 0 || amount > balance) return false;
        balances.put(openid, balance - amount);
        return true;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
