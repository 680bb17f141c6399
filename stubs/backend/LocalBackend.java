// Stand-in for the app's backend servers and the IAB vendor list server, which can't be had here:
// one small HTTP server on this machine. Runs and tests send the app's https requests to it.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feedback and server-down reports are kept as they arrive; install times keep the earliest per
 * device; a Paytm checksum call opens an order with a fresh token, and the order stays unpaid ("f")
 * unless a test marks it paid ("s") in {@link #orders}; the vendor list and its translations are
 * served from the files beside this class.
 */
public class LocalBackend {
    public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    public final List<JSONObject> serverDownReports = new CopyOnWriteArrayList<>();
    public final Map<String, Long> installTimes = new ConcurrentHashMap<>();
    /** Order id to transaction state. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::api);
        server.createContext("/", this::vendorList);
        server.start();
    }

    /** The base to send requests to, e.g. http://127.0.0.1:40123. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject body;
        try {
            body = new JSONObject(read(exchange.getRequestBody()));
        } catch (JSONException e) {
            body = null;
        }
        JSONObject answer = new JSONObject();
        try {
            if (body == null) {
                answer.put("status", false);
            } else if (path.endsWith("/Feedback.php")) {
                feedbacks.add(body);
                answer.put("status", true);
            } else if (path.endsWith("/ServerDownNewServer.php")) {
                serverDownReports.add(body);
                answer.put("status", true);
            } else if (path.endsWith("/MeetingUsersUage.php")) {
                long earliest = installTimes.merge(body.getString("device_id"), body.getLong("install_time"), Math::min);
                answer.put("install_time", earliest);
            } else if (path.endsWith("/PaytmChecksum.php")) {
                orders.put(body.getString("order_id"), "f");
                answer.put("status", true);
                answer.put("body", new JSONObject().put("txnToken", UUID.randomUUID().toString()));
            } else if (path.endsWith("/PaytmOrderStatus.php") || path.endsWith("/RazorOrderStatus.php")) {
                String state = orders.get(body.optString("order_id"));
                answer.put("status", state != null);
                if (state != null) {
                    answer.put("txn_status", state);
                }
            } else {
                send(exchange, 404, "{}");
                return;
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"status\": false}");
            return;
        }
        send(exchange, 200, answer.toString());
    }

    private void vendorList(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream file = path.contains("..") ? null : LocalBackend.class.getResourceAsStream(path.substring(1));
        if (file == null) {
            send(exchange, 404, "");
            return;
        }
        try (InputStream in = file) {
            send(exchange, 200, read(in));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
