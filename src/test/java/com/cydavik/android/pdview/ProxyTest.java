/*
 * Plugs in a device, starts MainActivity and waits for STATE_CONNECTED. Local HTTP clients of port
 * 8080 then check both the proxied responses and the client close after the device is unplugged.
 * Blocking socket work runs in CompletableFutures, so host.runUntil can keep driving the host
 * until those futures finish. Expected bodies are fetched from the test server's own port, so the
 * proxy is compared with the server it forwards to.
 */
package com.cydavik.android.pdview;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.cydavik.android.pdview.proxy.ProxyService;

import host.AndroidHost;
import host.StateLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local clients of 127.0.0.1:8080 reach the device's web server through the USB link. */
@RunWith(RobolectricTestRunner.class)
public class ProxyTest {
    private AndroidHost host;
    private final StateLog log = new StateLog();

    @Before
    public void setUp() throws Exception {
        host = new AndroidHost();
        host.plugIn();
        log.bind(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        log.unbind();
        host.shutdown();
    }

    /**
     * Runs on the common pool and returns "code body", or the exception text. A failure then shows
     * up as a mismatch in assertEquals, not as an exception thrown on another thread.
     */
    static CompletableFuture<String> get(String path) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return conn.getResponseCode() + " " + out.toString(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                return e.toString();
            }
        });
    }

    @Test
    public void clientsReachTheDeviceWebServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        host.runUntil("connected", () -> log.last() == ProxyService.ProxyClient.STATE_CONNECTED);

        // The two requests are started before waiting, so they overlap on the proxy.
        CompletableFuture<String> page = get("/mobile.html");
        CompletableFuture<String> file = get("/files/report.csv");
        host.runUntil("answers", () -> page.isDone() && file.isDone());
        assertEquals("200 " + readResource("mobile.html"), page.get());
        assertEquals("200 " + readResource("files/report.csv"), file.get());
    }

    @Test
    public void lostDeviceClosesOpenClients() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        host.runUntil("connected", () -> log.last() == ProxyService.ProxyClient.STATE_CONNECTED);
        // The service's private connections array is read through reflection, so the test can tell
        // when the client has been accepted.
        Field field = ProxyService.class.getDeclaredField("connections");
        field.setAccessible(true);
        SparseArray<?> connections = (SparseArray<?>) field.get(host.service());

        try (Socket client = new Socket("127.0.0.1", 8080)) {
            // Limits the blocking read to 5000 ms. If the socket is never closed, the future ends
            // with a timeout exception instead of hanging.
            client.setSoTimeout(5000);
            // The unplug must happen only after the proxy holds the client, or the test would not
            // cover closing an open client.
            host.runUntil("accepted", () -> connections.size() == 1);
            host.unplug();
            CompletableFuture<String> end = CompletableFuture.supplyAsync(() -> {
                try {
                    // read returns -1 only at end of stream, which here means the proxy closed the
                    // socket. Any byte would mean data arrived instead.
                    return client.getInputStream().read() == -1 ? "closed" : "data";
                } catch (Exception e) {
                    return e.toString();
                }
            });
            host.runUntil("end", end::isDone);
            assertEquals("closed", end.get());
        }
    }

    private String readResource(String path) throws Exception {
        // Read straight from the test server's port, bypassing 8080, to get the bytes the proxy
        // must return unchanged.
        try (InputStream in = new URL("http://127.0.0.1:" + host.server().port() + "/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
