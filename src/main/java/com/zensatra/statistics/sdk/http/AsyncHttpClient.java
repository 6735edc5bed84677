/*
 * Posts a map as a URL-encoded form from a new thread on each call. It hands the body, or any
 * exception, to the handler on the main looper, so handler code can touch views. Nothing is
 * cancelled or retried.
 */
package com.zensatra.statistics.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Form POST on a background thread; the answer goes back to the main thread. */
public class AsyncHttpClient {
    /**
     * Connect timeout in milliseconds, read when the posting thread runs. The read timeout stays
     * at 10 s whatever this is set to.
     */
    private int connectionTimeout = 10000;

    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }

    public void post(final String url, final Map<String, String> params, final JsonObjectResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Puts '&' only between pairs; a null value is sent as empty. For example,
                    // {a=1, b=null} gives a=1&b=, in the map's iteration order.
                    if (form.length() > 0) form.append('&');
                    String value = e.getValue() == null ? "" : e.getValue();
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(connectionTimeout);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                // Any status outside 200–299 becomes an IOException, so the handler gets onFailure
                // instead of the body.
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " " + url);
                }
                String body;
                try (InputStream in = conn.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Posted to the main looper rather than called here, so the callbacks always run
                // on the main thread.
                main.post(() -> handler.onSuccess(body));
            } catch (Exception e) {
                main.post(() -> handler.onFailure(e));
            }
        }).start();
    }
}
