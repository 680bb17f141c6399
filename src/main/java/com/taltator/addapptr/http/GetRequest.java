/*
 * Runs one HTTP GET on a new thread as soon as the object is constructed, and hands the result
 * back through a Handler on the main looper. The worker reads the whole body only for a 200
 * answer. A non-200 code or any exception leaves the body null, and the posted runnable turns that
 * into onGetRequestError.
 */
package com.taltator.addapptr.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET run in the background as soon as it is made; the body (for a 200 answer) or the error
 * reaches the listener on the main thread.
 */
public class GetRequest {

    /**
     * Exactly one of the two callbacks is called per request, always on the main thread.
     */
    public interface GetRequestListener {
        void onGetRequestResponse(String response);

        void onGetRequestError();
    }

    public GetRequest(final String url, final String userAgent, final GetRequestListener listener,
                      final int connectionTimeout, final int readTimeout) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(connectionTimeout);
                    connection.setReadTimeout(readTimeout);
                    if (userAgent != null) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }
                    // A 200 answer with an empty body still yields "", which counts as a response
                    // rather than an error.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                            // The bytes are decoded as UTF-8 whatever charset the server declares.
                            body = out.toString("UTF-8");
                        }
                    }
                    connection.disconnect();
                } catch (Exception ignored) {
                }
                // body is reassigned inside the try, so the anonymous runnable needs a final copy.
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            listener.onGetRequestResponse(response);
                        } else {
                            listener.onGetRequestError();
                        }
                    }
                });
            }
        }).start();
    }
}
