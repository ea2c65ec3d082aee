// Stand-in for the app's servers (licence, WeChat payment, feedback), written from what pagevip,
// authmanager, serviceheartbeat and feedbacklogs send and read: the JDK's HTTP server on 127.0.0.1 and a
// free port. Licence requests are always refused (never a token, a signature or a config); an order gets
// WeChat prepay parameters and stays unpaid; a feedback upload is kept and gets a new number. The runs
// point the app at it by setting appmodule._server_base_url to url().
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {
    public static final String REFUSAL = "服务器拒绝授权";
    /** "path body" of every request, in the order received. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The replies to the orders made, by out_trade_no. */
    public final Map<String, String> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Feedback uploads (their JSON bodies) by feedback number. */
    public final Map<String, String> feedback = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicInteger serial = new AtomicInteger();
    private final HttpServer http;

    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path + " " + body);
            Object[] reply = answer(path, body);
            byte[] b = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders((Integer) reply[0], b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The reply to a request: {HTTP status, body}. */
    protected Object[] answer(String path, String body) {
        int n = serial.incrementAndGet();
        switch (path) {
            case "/challenge":
                return new Object[]{200, "{\"Challenge\":\"" + UUID.randomUUID() + "\"}"};
            case "/auth/activate": case "/auth/restore": case "/auth/verify": case "/auth/heartbeat":
                // activate/restore read success and error, verify valid and reason, heartbeat status
                return new Object[]{200, "{\"success\":false,\"valid\":false,\"status\":\"revoked\",\"error\":\""
                        + REFUSAL + "\",\"reason\":\"" + REFUSAL + "\"}"};
            case "/payment/createorder":
                // the prepay parameters under the names pagevip reads
                String order = "{\"success\":true,\"out_trade_no\":\"SO" + n + "\",\"appid\":\"wx-standin\","
                        + "\"partnerid\":\"standin-partner\",\"prepayid\":\"standin-prepay-" + n + "\",\"noncestr\":\""
                        + UUID.randomUUID().toString().replace("-", "") + "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000
                        + "\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"standin-sign-" + n + "\"}";
                orders.put("SO" + n, order);
                return new Object[]{200, order};
            case "/payment/queryresult":
                return new Object[]{200, "{\"success\":true,\"paid\":false}"};
            case "/feedback/upload":
                feedback.put("FB" + n, body);
                return new Object[]{200, "{\"success\":true,\"feedback_no\":\"FB" + n + "\"}"};
            default:
                return new Object[]{404, ""};
        }
    }
}
