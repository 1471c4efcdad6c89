/*
 * Starts the modules through ModuleRegistry against a collector reached over HTTPS, plants a
 * session saved by an earlier run, and checks the one upload sent once the UI is hidden.
 * LegacyActivity reports its resume and pause to AnalysisModule itself. The saved pause time lies
 * one second past the hide span, so the upload holds two sessions: the earlier one's ending and
 * the new one's startup. events and hide come from SessionUploadTest.
 */
package com.pelrovo.agent.android.module.analysis;

import android.app.Activity;

import com.pelrovo.agent.android.core.ModuleRegistry;
import com.pelrovo.example.ExampleApplication;

import collector.CollectorStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import static com.pelrovo.agent.android.module.analysis.SessionUploadTest.events;
import static com.pelrovo.agent.android.module.analysis.SessionUploadTest.hide;
import static org.junit.Assert.assertEquals;

/**
 * AnalysisModule and AnalysisSender, started by ModuleRegistry: sessions go up over HTTPS when the app is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // TLS by the JVM's own provider, as a device's would
public class AnalysisModuleTest {
    private static CollectorStub collector;

    /** An activity of a host that reports to AnalysisModule. */
    public static class LegacyActivity extends Activity {
        @Override
        protected void onResume() {
            super.onResume();
            // A host without the lifecycle hooks reports itself: resume after the platform's own
            // onResume, and pause in the same way below.
            AnalysisModule.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            AnalysisModule.onPause();
        }
    }

    @BeforeClass
    public static void startCollector() throws Exception {
        // The stub serves HTTPS and provides a client context that trusts its certificate.
        collector = CollectorStub.https(0).start();
        ExampleApplication.collectorAddress = collector.address();
        // the device trusts the collector's certificate
        HttpsURLConnection.setDefaultSSLSocketFactory(collector.clientContext().getSocketFactory());
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Test
    public void sessionsAreUploadedWhenTheAppIsHidden() throws Exception {
        // The registry has to be started before the activity's hooks reach AnalysisModule.
        ModuleRegistry.getInstance().start();
        AnalysisModule.onPause(); // before any onResume: dropped
        // what the earlier run left: its session, paused longer ago than the span
        AnalysisPreferences.saveSessionId("earlier-run");
        // Together with the session id, this sequence is what the earlier run left behind.
        AnalysisPreferences.saveSequence(1);
        // defaultHideTimeSpan is counted in seconds here, so multiplying by 1000 places the pause
        // one second past the span.
        AnalysisPreferences.savePauseTime(System.currentTimeMillis() - (AnalysisConfiguration.defaultHideTimeSpan + 1) * 1000);
        // Setting up the activity calls onResume, which finds the stale pause and closes the
        // earlier session.
        ActivityController<LegacyActivity> activity = Robolectric.buildActivity(LegacyActivity.class).setup();
        activity.pause().stop();
        hide();

        // Waits up to 10 s for one request on the analysis path.
        List<CollectorStub.Request> uploads = collector.await(AnalysisConfiguration.ANALYSIS_URI, 1, 10000);
        assertEquals(200, uploads.get(0).status);
        // The token is the one the example application starts the agent with.
        assertEquals("example-token", uploads.get(0).token);
        JSONArray sessions = new JSONObject(uploads.get(0).body).getJSONArray("sessions");
        // The earlier session comes first, with only its ending, and the new one follows with only
        // its startup.
        assertEquals(2, sessions.length());
        assertEquals("earlier-run", sessions.getJSONObject(0).getString("uuid"));
        assertEquals("ending:2", events(sessions.getJSONObject(0)));
        assertEquals("startup:1", events(sessions.getJSONObject(1)));
    }
}
