/*
 * Serves a 7 by 5 PNG from a local JDK HttpServer and checks that ImageDownloadTask loads it into
 * an ImageView.
 */
package ru.prinotra.instaprice.task;

import static org.junit.Assert.assertEquals;
import static ru.prinotra.instaprice.TestDevice.waitUntil;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTaskTest {
    @Test
    public void executeShowsTheImageServedAtTheUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back from getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            // A positive length makes the server send the body with that fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            new ImageDownloadTask(view.getContext(), view).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
            // The image is set later, so the test waits for the drawable; a width of 7 shows the
            // served bitmap arrived.
            waitUntil(() -> view.getDrawable() != null);
            assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }
}
