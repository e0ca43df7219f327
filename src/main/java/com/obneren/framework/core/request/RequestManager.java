package com.obneren.framework.core.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on background threads (HttpURLConnection, which honours the JVM's proxy settings)
 * and hands their answers to the request's callbacks on the main thread.
 */
public class RequestManager {
    private static RequestManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RequestManager");
        thread.setDaemon(true);
        return thread;
    });

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public static synchronized RequestManager requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("RequestManager not created");
        }
        return instance;
    }

    /** Like submit; the tag only names the request at its caller. */
    public void send(WebRequest request, String tag) {
        submit(request);
    }

    public void submit(final WebRequest request) {
        executor.execute(() -> perform(request));
    }

    /** A cancelled request's callbacks are not called. */
    public void cancel(WebRequest request) {
        request.cancelled = true;
    }

    private void perform(final WebRequest request) {
        int code = -1;
        Object response = null;
        boolean ok = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (request.sessionId != null) {
                connection.setRequestProperty("Session-Id", request.sessionId);
            }
            if (request.postData != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.postData.toString().getBytes("UTF-8"));
                }
            }
            code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                response = new JSONTokener(read(connection.getInputStream())).nextValue();
                ok = true;
            }
            connection.disconnect();
        } catch (IOException | JSONException e) {
            response = null;
            ok = false;
        }
        final Object answer = response;
        final int resultCode = code;
        final boolean success = ok;
        new Handler(Looper.getMainLooper()).post(() -> request.deliver(answer, resultCode, success));
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
