/*
 * Sends real HTTP calls through three instrumented client paths to a local TargetServer, then
 * simulates leaving the app with a UI-hidden trim, which should start a harvest. It polls a
 * CollectorStub until the performance upload holds one transaction per call, then checks method,
 * URL, status, timing and error code, plus one HTTP error per client. The uploaded helper flattens
 * the named arrays of every upload received so far, so it can be called repeatedly while polling.
 */
package com.blueware.agent.android;

import android.content.ComponentCallbacks2;

import com.blueware.agent.android.harvest.MetricHarvester;
import com.blueware.agent.android.instrumentation.HttpTransactionInstrumentation;
import com.blueware.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.blueware.agent.android.instrumentation.okhttp2.OkHttp2PatcherInstrumentation;
import com.blueware.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.pelrovo.example.ExampleApplication;
import com.squareup.okhttp.OkUrlFactory;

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
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The host's requests, through each client's call-site methods, reach the collector in the
 * performance upload once the user leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class BlueWareTest {
    /**
     * Shared by every test in the class: started once before the tests and stopped after them.
     */
    private static CollectorStub collector;
    private static TargetServer server;

    /**
     * One way to make a GET and return its status code; the three lambdas differ only in the
     * instrumentation entry point they use.
     */
    private interface Client {
        int get(String url) throws IOException;
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the stub pick a free port; its address goes to ExampleApplication so the app
        // under test sends to this stub.
        collector = new CollectorStub(0).start();
        server = new TargetServer();
        ExampleApplication.collectorAddress = collector.address();
    }

    @AfterClass
    public static void stopServers() {
        collector.stop();
        server.stop();
    }

    @Test
    public void theUploadCarriesEachRequestOfEachClient() throws Exception {
        okhttp3.OkHttpClient okHttp3 = OkHttp3Instrumentation.init();
        com.squareup.okhttp.OkHttpClient okHttp2 = OkHttp2PatcherInstrumentation.init();
        // An okhttp3 call, an okhttp2 call through newCall, and an HttpURLConnection opened
        // through OkUrlFactory, each built with the instrumentation's own helpers.
        Client[] clients = {
                url -> okHttp3.newCall(OkHttp3Instrumentation.build(new okhttp3.Request.Builder().url(url)))
                        .execute().code(),
                url -> OkHttp2Instrumentation.newCall(okHttp2,
                        OkHttp2Instrumentation.build(new com.squareup.okhttp.Request.Builder().url(url))).execute().code(),
                url -> OkHttp2Instrumentation.open(new OkUrlFactory(new com.squareup.okhttp.OkHttpClient()), new URL(url))
                        .getResponseCode()
        };
        // Each client makes three calls, a 200, a 404 and a connect to a port nothing listens on:
        // nine transactions for three clients.
        String closedPort = "http://127.0.0.1:" + TargetServer.closedPort() + "/";
        for (Client client : clients) {
            assertEquals(200, client.get(server.url(200)));
            assertEquals(404, client.get(server.url(404)));
            // The test requires the refused connect to still reach the caller as a
            // ConnectException.
            assertThrows(ConnectException.class, () -> client.get(closedPort));
        }

        // the user leaves the app
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        // The upload arrives asynchronously, so this polls every 50 ms for up to 10 s until 3 × 3
        // = 9 transactions are in; on timeout, the assert below reports the real count.
        JSONArray transactions = uploaded(collector, "transactions");
        for (long end = System.currentTimeMillis() + 10000;
             transactions.length() < 3 * clients.length && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            transactions = uploaded(collector, "transactions");
        }
        assertEquals(3 * clients.length, transactions.length());
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject transaction = transactions.getJSONObject(i);
            assertEquals("GET", transaction.getString("httpMethod"));
            // The refused call is matched by its exact URL and has no status, only
            // CANNOT_CONNECT_TO_HOST; every other call must take at least DELAY (100 ms), since
            // the server sleeps before answering.
            if (transaction.getString("url").equals(closedPort)) {
                assertEquals(HttpTransactionInstrumentation.CANNOT_CONNECT_TO_HOST, transaction.getInt("errorCode"));
            } else {
                int status = transaction.getInt("statusCode");
                // Rebuilding the URL from the reported status checks that the status and the URL
                // come from the same call.
                assertEquals(server.url(status), transaction.getString("url"));
                assertTrue(transaction.getLong("time") >= TargetServer.DELAY);
            }
        }
        // Only the 404s count as HTTP errors: one per client, none for the 200 or the refused
        // connect.
        JSONArray errors = uploaded(collector, "httpErrors");
        assertEquals(clients.length, errors.length());
        for (int i = 0; i < errors.length(); i++) {
            assertEquals(server.url(404), errors.getJSONObject(i).getString("url"));
        }
    }

    /** The named records of every performance upload the collector has received. */
    public static JSONArray uploaded(CollectorStub collector, String name) throws Exception {
        JSONArray records = new JSONArray();
        // Reads every upload received so far, not only the first, and collects the named records
        // from each harvest inside.
        for (CollectorStub.Request upload : collector.received(MetricHarvester.SEND_URI)) {
            JSONArray harvests = new JSONObject(upload.body).getJSONArray("performance");
            for (int i = 0; i < harvests.length(); i++) {
                JSONArray named = harvests.getJSONObject(i).optJSONArray(name);
                // A harvest without the named array is skipped by the null check rather than
                // failing.
                for (int j = 0; named != null && j < named.length(); j++) {
                    records.put(named.get(j));
                }
            }
        }
        return records;
    }
}
