/*
 * Stand-in for the cloud service that answers POST /v2/link/iot/device/getAppList: an HTTP server
 * on 127.0.0.1 that holds an app list per device serial and answers from it. While it runs, the
 * setting SunmiHttp.BASE_URL_PROPERTY points requests at it.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sunmi.iotdependsdk.bean.APPData;
import com.sunmilib.http.SunmiHttp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudServer implements AutoCloseable {
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, List<APPData>> appLists = new ConcurrentHashMap<>();
    public final AtomicInteger requests = new AtomicInteger();

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/link/iot/device/getAppList", this::handle);
        server.start();
        System.setProperty(SunmiHttp.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void put(String serial, APPData... apps) {
        appLists.put(serial, Arrays.asList(apps));
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String serial = request != null && request.has("register_id") ? request.get("register_id").getAsString() : null;
        List<APPData> apps = serial == null ? null : appLists.get(serial);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (apps == null) {
            answer.put("code", 0);
            answer.put("message", "no app list for device " + serial);
        } else {
            answer.put("code", 1);
            answer.put("message", "success");
            answer.put("data", Map.of("app_list", apps));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(SunmiHttp.BASE_URL_PROPERTY);
    }
}
