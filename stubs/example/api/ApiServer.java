// Stand-in for the app's API server (http://api.example/v1.0.0/), which can't be had here, and for
// the hosts of the files that its start data names. The app reaches it through the JVM's HTTP proxy
// setting (http.proxyHost/http.proxyPort = this machine). Run on its own: ApiServer <port>.
package example.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApiServer {

    private static final String TOKEN = "YOUR_API_TOKEN";
    private static final String VERSION = "v1.0.0";
    private static final String MERCHANT_KEY = "stand-in merchant key";

    private final HttpServer server;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]));
        System.out.println("API stand-in on port " + server.port() + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many clicks were reported for this advert. */
    public int clicks(String advId) {
        return clicks.getOrDefault(advId, 0);
    }

    /** For tests only: the newest order counts as paid. */
    public void markLastOrderPaid() {
        orders.put("TW" + orderCount.get(), true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = "/" + VERSION + "/";
        if (!path.startsWith(prefix)) {
            byte[] file = read("files" + path.substring(path.lastIndexOf('/')));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String name = path.substring(prefix.length());
        String hash = md5(TOKEN + VERSION + name + params.get("appid") + params.get("deviceid")
                + params.get("channel") + params.get("time"));
        if (!hash.equals(params.get("hash"))) {
            answer(exchange, 401, error("签名错误"));
        } else if (name.equals("Common/TimeRouletteApp/start")) {
            answer(exchange, 200, new String(read("start.json"), StandardCharsets.UTF_8));
        } else if (name.equals("Common/TimeRouletteApp/clickAdv")) {
            clicks.merge(String.valueOf(params.get("advId")), 1, Integer::sum);
            answer(exchange, 200, "{}");
        } else if (name.equals("Common/TimeRouletteApp/wxCreate")) {
            answer(exchange, 200, createOrder());
        } else if (name.equals("Common/TimeRouletteApp/wxQuery")) {
            Boolean paid = orders.get(String.valueOf(params.get("order_no")));
            if (paid == null) answer(exchange, 404, error("订单不存在"));
            else if (!paid) answer(exchange, 402, error("订单未支付"));
            else answer(exchange, 200, "{\"OrderNo\":\"" + params.get("order_no") + "\"}");
        } else {
            answer(exchange, 404, error("接口不存在"));
        }
    }

    private String createOrder() {
        String orderNo = "TW" + orderCount.incrementAndGet();
        orders.put(orderNo, false);
        JsonObject pay = new JsonObject();
        pay.addProperty("packageValue", "Sign=WXPay");
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject order = new JsonObject();
        order.addProperty("OrderNo", orderNo);
        order.addProperty("PartnerId", "1900000000");
        order.addProperty("PrepayId", "wx" + orderNo);
        pay.addProperty("sign", md5(order.get("PartnerId").getAsString() + order.get("PrepayId").getAsString()
                + pay.get("noncestr").getAsString() + pay.get("timestamp").getAsString() + MERCHANT_KEY));
        order.add("Package", pay);
        return order.toString();
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorMsg", message);
        return error.toString();
    }

    private static void answer(HttpExchange exchange, int status, String result) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("Status", status);
        body.put("Result", result);
        body.put("ServerTime", System.currentTimeMillis() / 1000);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] read(String resource) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(resource);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
