// Stand-in for the Volley fork the app was built with: sends each request over HttpURLConnection on
// its own background thread and delivers the result on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Unlike Volley's queue, which runs requests on a fixed pool of network dispatcher threads and can
 * answer from a disk cache, this stub starts a new thread for each request and keeps no cache.
 */
public class RequestQueue {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void add(Request<?> request) {
        new Thread(() -> run(request)).start();
    }

    /** Only timeouts are retried, each with the timeout grown by the policy's backoff. */
    private <T> void run(Request<T> request) {
        DefaultRetryPolicy policy = request.retryPolicy;
        int timeoutMs = policy.timeoutMs;
        for (int attempt = 0; ; attempt++) {
            try {
                T result = request.parse(send(request, timeoutMs));
                mainHandler.post(() -> request.listener.onResponse(result));
                return;
            } catch (VolleyError error) {
                if (!(error instanceof TimeoutError) || attempt >= policy.retries) {
                    mainHandler.post(() -> request.errorListener.onErrorResponse(error));
                    return;
                }
                timeoutMs += (int) (timeoutMs * policy.backoff);
            }
        }
    }

    private static NetworkResponse send(Request<?> request, int timeoutMs) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Any method other than POST is sent as GET here, whereas Volley gives each
            // Request.Method constant its own HTTP verb.
            connection.setRequestMethod(request.method == Request.Method.POST ? "POST" : "GET");
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            NetworkResponse response = new NetworkResponse(status, readAll(in));
            if (status == 401 || status == 403)
                throw new AuthFailureError(response);
            if (status < 200 || status > 299)
                throw new ServerError(response);
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
