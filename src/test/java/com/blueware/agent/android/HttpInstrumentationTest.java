/*
 * Checks three HTTP rules with no working collector, reading what the instrumentation queued by
 * draining MeasurementDispatcher and HttpErrorReporter directly. The rules: with the HTTP switch
 * off, calls pass through unmeasured; a status of 400 or more also yields an error record; and the
 * X-BlueWare-ID header is added only once the harvest configuration holds a data token.
 */
package com.blueware.agent.android;

import com.blueware.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.blueware.agent.android.instrumentation.okhttp2.OkHttp2PatcherInstrumentation;
import com.blueware.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.google.gson.JsonArray;
import com.pelrovo.agent.android.core.DataToken;
import com.pelrovo.agent.android.core.HarvestConfiguration;
import com.pelrovo.agent.android.core.datacenter.AbstractHarvester;
import com.pelrovo.agent.android.core.utils.AgentSwitches;
import com.pelrovo.example.ExampleApplication;
import com.squareup.okhttp.OkUrlFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The HTTP rules, read from what the instrumentation queues (no collector: nothing uploads it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class HttpInstrumentationTest {
    private static TargetServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each URL it gives names the status it answers with.
        server = new TargetServer();
        // no collector, so no harvest takes the queues this test reads
        ExampleApplication.collectorAddress = "127.0.0.1:" + TargetServer.closedPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void withTheSwitchOffCallsPassThroughUnmeasured() throws Exception {
        // The switch is a static shared by the whole agent, so it is restored in finally even if
        // an assert fails; otherwise later tests would run unmeasured.
        AgentSwitches.SWITCH_HTTP = false;
        try {
            // Requests here are built with the plain Request.Builder.build(), not the
            // instrumentation's build; only the clients come from the agent's init.
            assertEquals(200, OkHttp3Instrumentation.init().newCall(new okhttp3.Request.Builder()
                    .url(server.url(200)).build()).execute().code());
            com.squareup.okhttp.OkHttpClient client = OkHttp2PatcherInstrumentation.init();
            assertEquals(200, OkHttp2Instrumentation.newCall(client, new com.squareup.okhttp.Request.Builder()
                    .url(server.url(200)).build()).execute().code());
            assertEquals(200, OkHttp2Instrumentation.open(new OkUrlFactory(client), new URL(server.url(200)))
                    .getResponseCode());
        } finally {
            AgentSwitches.SWITCH_HTTP = true;
        }
        // Checked after the switch is back on: none of the three calls above queued a measurement.
        assertEquals(0, MeasurementDispatcher.drain().size());
    }

    @Test
    public void aStatusOf400OrMoreIsAlsoAnHttpError() throws Exception {
        okhttp3.OkHttpClient client = OkHttp3Instrumentation.init();
        // 399 is the highest status that is not an error and 400 the lowest that is: both calls
        // are measured, but only the 400 is reported as an error.
        for (int status : new int[]{399, 400}) {
            // close() releases each response, since its body is never read.
            client.newCall(OkHttp3Instrumentation.build(new okhttp3.Request.Builder().url(server.url(status))))
                    .execute().close();
        }
        assertEquals(2, MeasurementDispatcher.drain().size());
        JsonArray errors = HttpErrorReporter.drain();
        assertEquals(1, errors.size());
        assertEquals(400, errors.get(0).getAsJsonObject().get("statusCode").getAsInt());
        assertEquals(server.url(400), errors.get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void theCrossProcessHeaderGoesOnlyOnceTheAgentHasConnected() {
        String url = server.url(200);
        // Before any data token is set, neither okhttp builder adds X-BlueWare-ID.
        assertNull(OkHttp3Instrumentation.build(new okhttp3.Request.Builder().url(url)).header("X-BlueWare-ID"));
        assertNull(OkHttp2Instrumentation.build(new com.squareup.okhttp.Request.Builder().url(url))
                .header("X-BlueWare-ID"));

        // what the collector's connect reply sets
        HarvestConfiguration connected = new HarvestConfiguration();
        // A harvest configuration holding a data token is what switches the header on for both
        // builders.
        connected.setDataToken(new DataToken("1001"));
        AbstractHarvester.setHarvestConfiguration(connected);
        try {
            assertNotNull(OkHttp3Instrumentation.build(new okhttp3.Request.Builder().url(url)).header("X-BlueWare-ID"));
            assertNotNull(OkHttp2Instrumentation.build(new com.squareup.okhttp.Request.Builder().url(url))
                    .header("X-BlueWare-ID"));
        } finally {
            // The harvest configuration is static, so it is reset to null in finally, leaving
            // later tests unconnected even if an assert fails.
            AbstractHarvester.setHarvestConfiguration(null);
        }
    }
}
