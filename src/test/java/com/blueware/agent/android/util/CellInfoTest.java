/*
 * Checks the base-station lookup from end to end against two local servers: a collector stub, and
 * an HTTP server that records each query string and answers every request with the same JSON
 * place. The class setup turns the lookup on and points AgentConfig at that server before any test
 * runs, so the agent's lookups reach it. The first test waits for the place to show up as the
 * region name, then stops an activity and hides the UI to check the session upload. The second
 * test fakes a UMTS cell, starts the agent again and checks which numbers the query carries.
 */
package com.blueware.agent.android.util;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.blueware.agent.android.Agent;
import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.module.analysis.AnalysisConstants;
import com.pelrovo.example.ExampleApplication;
import com.pelrovo.example.MainActivity;
import com.sun.net.httpserver.HttpServer;

import collector.CollectorStub;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the base-station lookup on, the agent asks the base-station service about the current cell,
 * and the place it answers with goes into the device summary and the session upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class CellInfoTest {
    /**
     * The address the fake server always answers with; both the region name and the uploaded
     * session's city must equal it.
     */
    private static final String PLACE = "Shanghai Pudong";
    /**
     * The server handler adds to this list on the server's own thread while the test thread
     * streams over it, so a copy-on-write list keeps the reads consistent; it is static, so
     * queries from both tests pile up in it.
     */
    private static final List<String> queries = new CopyOnWriteArrayList<>();
    private static CollectorStub collector;
    private static HttpServer baseStations;

    @BeforeClass
    public static void startServers() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        baseStations = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context path has to match the path set in BASESTATION_URL below, or the agent's
        // request gets no answer from this handler.
        baseStations.createContext("/querybs.do", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // Only the address field is checked by the tests; the result flag and coordinates just
            // make the answer well formed.
            byte[] answer = ("{\"result\":true,\"data\":{\"lat\":\"31.2\",\"lng\":\"121.5\",\"address\":\"" + PLACE + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length sent in the headers is the exact byte count, so the body must be written
            // in full; closing the stream at the end of the try block completes the exchange.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        baseStations.start();
        // These static settings stay in force for the whole class, so the second test's fresh
        // start queries the same server.
        AgentConfig.ENABLE_BASESTATION = true;
        // The URL can only be built after start, once the server knows which port it was given.
        AgentConfig.BASESTATION_URL = "http://127.0.0.1:" + baseStations.getAddress().getPort() + "/querybs.do";
    }

    @AfterClass
    public static void stopServers() {
        collector.stop();
        // A delay of 0 stops the server without waiting for open exchanges.
        baseStations.stop(0);
    }

    @Test
    public void thePlaceTheBaseStationNamesGoesIntoTheUploads() throws Exception {
        // The lookup runs off the test thread, so this polls every 20 ms for up to 10 s; an empty
        // region name means no answer has arrived yet.
        for (long end = System.currentTimeMillis() + 10000;
             Agent.getDeviceInformation().getRegionName().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(PLACE, Agent.getDeviceInformation().getRegionName());
        // Each query carries digits for mcc and mnc, a word for type, and five zero-padded digits
        // for a and b; the query itself is the failure message.
        assertTrue(queries.get(0), queries.get(0).matches("mcc=\\d+&mnc=\\d+&type=\\w+&a=\\d{5}&b=\\d{5}"));

        // Stopping an activity gives the session something to end before the app is hidden.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        // Only the looper whose thread is named collectAnalysisData is idled, so the work the
        // pause and stop posted there has run before the app is hidden.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("collectAnalysisData".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        // The awaited session upload follows this hidden-UI signal.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Waits up to 10 s for the first request on the analysis path and parses its body.
        JSONObject upload = new JSONObject(collector.await(AnalysisConstants.ANALYSIS_URI, 1, 10000).get(0).body);
        assertEquals(PLACE, upload.getJSONArray("sessions").getJSONObject(0).getJSONObject("location").getString("city"));
    }

    @Test
    public void aUmtsCellIsLookedUpByItsCellIdWithoutTheRnc() throws Exception {
        GsmCellLocation cell = new GsmCellLocation();
        // The cid packs the RNC above the low 16 bits: (5 << 16) | 1000 = 327680 + 1000 = 328680,
        // and the lookup is expected to send only the low part, 1000.
        cell.setLacAndCid(4660, (5 << 16) | 1000); // RNC 5, cell 1000
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        // The arguments give a connected mobile network with the UMTS subtype, marked available.
        NetworkInfo umts = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(umts);
        // Starting again makes the agent look up the faked cell on the faked network.
        PelroVoAgent.withApplicationToken("example-token").start(app); // the app starts on that network
        // Queries from earlier starts may already be in the shared list, so the wait is for the
        // first one carrying this LAC, 4660 padded to 04660.
        for (long end = System.currentTimeMillis() + 10000;
             queries.stream().noneMatch(q -> q.contains("&a=04660")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Ending with b=01000 shows the cell id went out as 1000 and not as the full 328680.
        assertTrue(queries.toString(), queries.stream().anyMatch(q -> q.endsWith("&a=04660&b=01000")));
    }
}
