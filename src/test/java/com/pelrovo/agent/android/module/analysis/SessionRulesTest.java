/*
 * Checks two session rules against a local collector stub. A session that an earlier run saved in
 * preferences goes on if the app resumes within the hide-time span, and ends once the app has been
 * away longer. Sessions whose upload the collector refuses are sent again in the next upload,
 * merged with later ones. The single test seeds the saved session id, location, sequence and pause
 * time before the first resume. It then drives MainActivity through pause, stop and restart,
 * calling SessionUploadTest.hide to push out each upload.
 */
package com.pelrovo.agent.android.module.analysis;

import com.pelrovo.agent.android.core.bean.Location;
import com.pelrovo.example.ExampleApplication;
import com.pelrovo.example.MainActivity;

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

import java.util.List;

import static com.pelrovo.agent.android.module.analysis.SessionUploadTest.events;
import static com.pelrovo.agent.android.module.analysis.SessionUploadTest.hide;
import static org.junit.Assert.assertEquals;

/**
 * A process that starts where an earlier run of the app stopped, and a collector that refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SessionRulesTest {
    /**
     * Shared by the class: started once before the test and stopped after it.
     */
    private static CollectorStub collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        // Port 0 lets the stub take a free port; its address goes to the example app before any
        // activity is built, so the agent talks to the stub.
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
        // Two seconds: the 2.5 s sleeps below exceed it, so each return after a sleep ends the
        // session in progress, while the immediate first resume keeps the saved one going.
        HideTimeConfig.defaultHideTimeSpan = 2;
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Test
    public void theSavedSessionEndsAfterARestartAndRefusedSessionsAreSentAgainMerged() throws Exception {
        PelroVoAnalysis.onPause(); // before any onResume: dropped
        // Only create and start, so the saved state below is in place before the first resume
        // reads it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
        // what the earlier run left: its session, paused just now
        AnalysisPreferences.saveSessionId("earlier-run");
        AnalysisPreferences.saveLocation(new Location("", "", "", "Beijing", "", "", ""));
        AnalysisPreferences.saveSequence(1);
        // A pause time of now makes the saved session look paused moments ago, well within the
        // two-second span.
        AnalysisPreferences.savePauseTime(System.currentTimeMillis());
        main.resume(); // within the span: the saved session goes on
        // Waits for the connect request, so the pause that follows comes after the agent has
        // connected.
        collector.await(CollectorStub.CONNECT_PATH, 1, 10000);
        main.pause().stop();
        Thread.sleep(2500);
        main.restart().start().resume(); // the saved session ends, a new one starts
        main.pause().stop();
        // The stub answers the next request with a 500, so the sessions that upload carries stay
        // queued.
        collector.refuse(1);
        hide();
        // The refused upload is the first to the analysis URI; its 500 status shows the refusal
        // took effect.
        assertEquals(500, collector.await(AnalysisConstants.ANALYSIS_URI, 1, 10000).get(0).status);
        Thread.sleep(2500);
        main.restart().start().resume(); // the new session ends, while its start is still queued
        main.pause().stop();
        hide();

        // The second upload succeeds and carries all three sessions: the earlier run's, the first
        // new one, and the latest.
        List<CollectorStub.Request> uploads = collector.await(AnalysisConstants.ANALYSIS_URI, 2, 10000);
        assertEquals(200, uploads.get(1).status);
        JSONArray sessions = new JSONObject(uploads.get(1).body).getJSONArray("sessions");
        assertEquals(3, sessions.length());
        assertEquals("earlier-run", sessions.getJSONObject(0).getString("uuid"));
        assertEquals("Beijing", sessions.getJSONObject(0).getJSONObject("location").getString("city"));
        // The saved session gets only its ending, with sequence 2, one past the saved sequence of
        // 1.
        assertEquals("ending:2", events(sessions.getJSONObject(0)));
        assertEquals("startup:1 ending:2", events(sessions.getJSONObject(1)));
        assertEquals("startup:1", events(sessions.getJSONObject(2)));
    }
}
