// Stand-in for the async HTTP client (AQuery): fetches a URL off the main thread and hands the parsed JSON to the callback on the main thread.
package com.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class a_2 {
    public a_2(Activity activity) {
    }

    /** ajax(url, type, callback): callback gets the JSONObject (null on failure) and the status. */
    public <T> void a(final String url, Class<T> type, final com.b.b.c<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A new thread is started for each call, with no cache, where AQuery runs requests on a
        // shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                final com.b.b.d status = new com.b.b.d();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    status.a = connection.getResponseCode();
                    status.b = connection.getResponseMessage();
                    if (status.a >= 200 && status.a < 300) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                        in.close();
                        try {
                            // The body is always parsed as a JSONObject whatever type is passed;
                            // AQuery converts it to the type asked for, such as String or
                            // JSONArray.
                            result = new JSONObject(body.toString("UTF-8"));
                        } catch (Exception e) {
                            status.a = -103; // transform error
                            status.b = "transform error";
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    status.a = -101; // network error
                    status.b = "network error";
                }
                final JSONObject reply = result;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        callback.a((T) reply, status);
                    }
                });
            }
        }).start();
    }
}
