/*
 * Sends a URL-encoded form POST on a fresh background thread and delivers the outcome through
 * CallBack on the main looper, so both callbacks may touch the UI. post builds the body, sends it,
 * treats any status outside 200–299 as an IOException, and reads the whole reply as UTF-8 text.
 * Any exception from post, a malformed URL included, goes to onFail, and exactly one of the two
 * callbacks is posted per call.
 */
package com.pelnoria.union.android.plugin.ysdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form posts to the game's server. The request runs on its own thread and the answer comes back
 * on the main thread.
 */
class HttpUtil {
    interface CallBack {
        void onSuccess(String result);

        /** A bad URL, a transport error or a status outside 2xx. */
        void onFail(Exception e);
    }

    static void doPost(final String url, final Map<String, String> params, final CallBack callBack) {
        // Built from the main looper itself, so doPost may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; there is no pool or limit, and nothing cancels a
        // request once it has started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = post(url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Catching Exception rather than only IOException also routes runtime errors,
                    // such as a null params map, to onFail.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Example: {a="x y", b=null} gives a=x+y&b=, with the pairs in the map's iteration
            // order.
            if (form.length() > 0) form.append('&');
            // A missing value is sent empty.
            String value = param.getValue() == null ? "" : param.getValue();
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // This sends the request and waits for the status. A status such as 302 or 404 fails
            // here, before any body is read.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream is = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // Bytes are collected first and decoded once, so a multi-byte character split
                // across two 4096-byte reads stays intact.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
