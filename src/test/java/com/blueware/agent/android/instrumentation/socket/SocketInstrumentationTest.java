/*
 * Wraps two plain sockets in SocketInstrumentation, drives one through connect, write, read and
 * close against a one-shot echo server on loopback, and points the other at a port that was just
 * closed. After a UI-hidden trim, which should start a harvest, the test waits for the first
 * performance upload. It checks the six socket records in call order: method codes, ids, address,
 * timing and the refused connect's error fields.
 */
package com.blueware.agent.android.instrumentation.socket;

import android.content.ComponentCallbacks2;

import com.blueware.agent.android.harvest.MetricHarvester;
import com.pelrovo.example.ExampleApplication;

import collector.CollectorStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The host's wrapped sockets reach the collector in the performance upload once the user leaves
 * the app: a socket that connects, writes and reads, and one, wrapped at the same time, whose
 * connect is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SocketInstrumentationTest {
    /**
     * Both servers bind loopback, and the connected socket's records must report 127.0.0.1.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static CollectorStub collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Test
    public void theUploadCarriesEachSocketCallAndTheRefusedConnect() throws Exception {
        // Both sockets are wrapped up front; the uuid checks below tell their records apart.
        Socket socket = new SocketInstrumentation(new Socket());
        Socket refused = new SocketInstrumentation(new Socket());
        int serverPort;
        // A backlog of 1 is enough for the single connection; the try closes the server once the
        // exchange is done.
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK)) {
            serverPort = server.getLocalPort();
            // Accepts one connection, echoes the one byte it reads and exits; an IOException is
            // ignored, since the read assert below catches any failure.
            Thread echo = new Thread(() -> {
                try (Socket peer = server.accept()) {
                    peer.getOutputStream().write(peer.getInputStream().read());
                } catch (IOException ignored) {
                }
            });
            echo.start();
            // The 1000 ms connect timeout must reappear in the first record.
            socket.connect(new InetSocketAddress(LOOPBACK, serverPort), 1000);
            socket.getOutputStream().write(42);
            assertEquals(42, socket.getInputStream().read());
            socket.close();
        }
        int closedPort;
        // A server is opened and closed at once to free a port that nothing listens on.
        try (ServerSocket gone = new ServerSocket(0, 1, LOOPBACK)) {
            closedPort = gone.getLocalPort();
        }
        // The wrapper surfaces the refusal as an IOException whose cause is the ConnectException.
        IOException error = assertThrows(IOException.class,
                () -> refused.connect(new InetSocketAddress(LOOPBACK, closedPort)));
        assertTrue(error.getCause() instanceof ConnectException);
        refused.close();

        // the user leaves the app
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        // await blocks up to 10 s for one upload; its first harvest must then hold all six socket
        // records.
        JSONObject body = new JSONObject(collector.await(MetricHarvester.SEND_URI, 1, 10000).get(0).body);
        JSONArray sockets = body.getJSONArray("performance").getJSONObject(0).getJSONArray("sockets");
        assertEquals(6, sockets.length());
        int[] methods = {1, 3, 2, 4, 1, 4}; // connect, output, input, close; the refused connect, close
        String firstId = sockets.getJSONObject(0).getString("uuid");
        for (int i = 0; i < methods.length; i++) {
            JSONObject record = sockets.getJSONObject(i);
            assertEquals("socket", record.getString("type"));
            assertEquals(methods[i], record.getInt("method"));
            // Only index 4, the refused connect, carries the error fields.
            assertEquals(i == 4, record.has("errorType"));
            // Records 0 to 3 share the first socket's uuid; 4 and 5 carry another.
            assertEquals(i < 4, firstId.equals(record.getString("uuid"))); // each socket its own id
            if (i < 4) {
                // Address, port and start-before-end times are checked only on the connected
                // socket's four records.
                assertEquals("127.0.0.1", record.getString("ip"));
                assertEquals(serverPort, record.getInt("port"));
                assertTrue(record.getLong("endTime") >= record.getLong("startTime"));
            }
        }
        JSONObject failed = sockets.getJSONObject(4);
        assertEquals("IOException", failed.getString("errorType"));
        assertTrue(failed.getString("errorMsg").contains("refused"));
        assertFalse(failed.getString("stack").isEmpty());
        // The connect timeout is reported on the first record, the connect call.
        assertEquals(1000, sockets.getJSONObject(0).getInt("timeout"));
    }
}
