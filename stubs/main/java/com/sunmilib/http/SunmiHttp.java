/*
 * Stand-in for the vendor's HTTP library, which no registry serves: posts a body as JSON off the
 * main thread and answers on the main thread. It adds no encryption. The system property
 * "iotdepend.cloud.url" (for instance http://127.0.0.1:8080) replaces the scheme and host of
 * every URL, so that requests reach a server on this machine.
 */
package com.sunmilib.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sunmilib.listener.OriginResponseCallback;
import com.sunmilib.service.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SunmiHttp {
    public static final String BASE_URL_PROPERTY = "iotdepend.cloud.url";

    private final String url;
    private final Object body;

    private SunmiHttp(String url, Object body) {
        this.url = url;
        this.body = body;
    }

    public static SunmiHttp request(String url, Object body) {
        return new SunmiHttp(url, body);
    }

    public SunmiHttp build() {
        return this;
    }

    public void asyncHttpByCallback(OriginResponseCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String response = post();
                main.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                main.post(() -> callback.onFail(e));
            }
        }, "SunmiHttp").start();
    }

    private String post() throws IOException {
        String target = url;
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base != null && !base.isEmpty()) {
            target = base + URI.create(url).getRawPath();
        }
        HttpConfig config = HttpConfig.sConfig;
        int connectTimeout = config != null ? config.connectTimeout : 10;
        int readTimeout = config != null ? config.readTimeout : 10;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout * 1000);
            connection.setReadTimeout(readTimeout * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + target);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
