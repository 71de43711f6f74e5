/*
 * Serves a byte pattern from a local HttpServer and runs DownloadTask against it, recording each
 * delegate callback. A test waits for the background work, then idles the main looper so callbacks
 * posted to the main thread arrive before its asserts. A found file must be saved under
 * "ofamerican.dict" in external storage with the exact bytes, with progress ending at 100% before
 * success. A 404 must end in a failure naming the status and leave no file.
 */
package dictionary.ofamerican.english_premium.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Filled in startServer with i cast to byte, so the values wrap every 256 bytes and a
     * misplaced chunk would change the content.
     */
    private final byte[] mp3 = new byte[20000];
    private final List<String> events = new ArrayList<>();
    private File saved;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < mp3.length; i++) mp3[i] = (byte) i;
        // Port 0 lets the system choose a free port; the real port is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mp3/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/mp3/run.mp3");
            // Only "/mp3/run.mp3" is found; for a 404 the length -1 tells HttpServer to send no
            // body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? mp3.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) body.write(mp3);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/mp3/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String name) throws Exception {
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), 1, name, new DownloadTaskDelegate() {
            @Override
            public void onStart(int task, int position) {
                events.add("start");
            }

            @Override
            public void onUpdate(int task, int position, int percent) {
                events.add(percent + "%");
            }

            @Override
            public void onSuccess(int task, int position, File file) {
                saved = file;
                events.add("success");
            }

            @Override
            public void onFailure(int task, int position, String error) {
                events.add("failure " + error);
            }
        });
        // The task runs in the background; get waits up to 10 seconds for it and throws if it has
        // not finished.
        task.execute(base + name);
        task.get(10, TimeUnit.SECONDS);
        // Runs the callbacks queued on the main thread, so events is complete before the asserts
        // read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheFileInOfamericanDictWithProgress() throws Exception {
        download("run.mp3");

        assertEquals("start", events.get(0));
        // Progress callbacks may repeat, so only the last one before success is checked.
        assertEquals("100%", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ofamerican.dict/run.mp3"), saved);
        assertArrayEquals(mp3, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aMissingFileFailsAndLeavesNothing() throws Exception {
        download("walk.mp3");

        assertEquals("failure HTTP 404", events.get(events.size() - 1));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ofamerican.dict/walk.mp3").exists());
    }
}
