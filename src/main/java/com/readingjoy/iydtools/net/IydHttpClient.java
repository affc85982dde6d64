/*
 * Each request runs on a new thread. That thread encodes the map as a form body, posts it and
 * reads the whole reply, then posts a Runnable to a main-looper Handler so the callback runs on
 * the main thread.
 */
package com.readingjoy.iydtools.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form off the main thread and hands the status and body to the callback on the main
 * thread; status 0 when the server could not be reached.
 */
public class IydHttpClient {

    public interface Callback {
        void onResponse(int status, String body);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void request(final String url, final Map<String, String> params, final Callback callback) {
        new Thread() {
            @Override
            public void run() {
                // Status stays 0 if anything fails before getResponseCode returns; in that case
                // the body holds the exception's text.
                int status = 0;
                String body = "";
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // An & goes only between pairs, in the map's iteration order, so {a=1,
                        // b=null} gives "a=1&b=".
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    // Codes of 400 and above are read from the error stream, which may be null,
                    // and then the body is empty.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    // Copies up to 1 KB at a time and decodes UTF-8 only at the end, so a
                    // multibyte character split across two reads stays whole.
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    body = bytes.toString("UTF-8");
                    conn.disconnect();
                } catch (Exception e) {
                    body = e.toString();
                }
                final int finalStatus = status;
                final String finalBody = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(finalStatus, finalBody);
                    }
                });
            }
        }.start();
    }
}
