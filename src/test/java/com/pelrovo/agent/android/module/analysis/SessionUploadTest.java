/*
 * Drives the example host's MainActivity and DetailActivity under Robolectric and checks, at a
 * local collector stub, what the agent uploads when the app goes to the background. The first test
 * checks that the connect request comes before the single session upload, checks the auth block,
 * and checks the split into two sessions after a long absence. The second test holds the stub busy
 * with another socket's half-sent request while an upload is in flight. It checks that sessions
 * queued meanwhile go in the following upload. hide and events are package helpers that
 * SessionRulesTest also uses.
 */
package com.pelrovo.agent.android.module.analysis;

import android.content.ComponentCallbacks2;
import android.os.Looper;

import com.pelrovo.example.DetailActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The example host's activities report resume and pause; the sessions reach the collector when
 * the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class SessionUploadTest {
    /**
     * Shared by both tests, so the second test counts the uploads already received and works from
     * that offset.
     */
    private static CollectorStub collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
        // one second instead of ten, so that the test can stay away longer than the span
        HideTimeConfig.defaultHideTimeSpan = 1;
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Test
    public void sessionsAreUploadedWhenTheAppGoesToTheBackground() throws Exception {
        // setup runs create, start, resume and visible, so the first session starts here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        Thread.sleep(2000); // away longer than the span: the session ends, a new one starts
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class).setup();
        detail.pause();
        main.restart().start().resume(); // back at once: the same session goes on
        // Detail stops only after main has resumed, so one activity stays on screen through the
        // handover.
        detail.stop();
        main.pause().stop();
        hide();

        List<CollectorStub.Request> uploads = collector.await(AnalysisConstants.ANALYSIS_URI, 1, 10000);
        assertEquals(1, uploads.size());
        CollectorStub.Request connect = collector.received(CollectorStub.CONNECT_PATH).get(0);
        // The connect request must reach the collector before the session upload.
        assertTrue(collector.received().indexOf(connect) < collector.received().indexOf(uploads.get(0)));
        JSONObject about = new JSONObject(connect.body);
        assertTrue(about.has("app") && about.has("device") && about.has("sdk"));
        assertEquals("example-token", uploads.get(0).token);

        JSONObject body = new JSONObject(uploads.get(0).body);
        // The account id in the auth block is the one the stub hands out.
        assertEquals(CollectorStub.ACCOUNT_ID, body.getJSONObject("auth").getString("accountId"));
        assertFalse(body.getJSONObject("auth").getString("deviceId").isEmpty());
        JSONArray sessions = body.getJSONArray("sessions");
        // Two sessions: the first, ended by the two-second absence, holds startup and ending, and
        // the second, still open, holds only its startup; the detail round trip added none.
        assertEquals(2, sessions.length());
        assertEquals("startup:1 ending:2", events(sessions.getJSONObject(0)));
        assertEquals("startup:1", events(sessions.getJSONObject(1)));
        assertNotEquals(sessions.getJSONObject(0).getString("uuid"), sessions.getJSONObject(1).getString("uuid"));
        assertTrue(sessions.getJSONObject(1).has("location"));
        // Only the first event of the new session is checked for an env block.
        assertTrue(sessions.getJSONObject(1).getJSONArray("events").getJSONObject(0).has("env"));
    }

    @Test
    public void whatIsQueuedWhileAnUploadIsOnItsWayGoesInTheNextOne() throws Exception {
        // Uploads already held by the shared stub; indices below are offsets from this count.
        int uploads = collector.received(AnalysisConstants.ANALYSIS_URI).size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        hide();
        collector.await(AnalysisConstants.ANALYSIS_URI, uploads + 1, 10000);

        // the collector is busy with another client's request until its last byte comes
        Socket other = new Socket("127.0.0.1", Integer.parseInt(collector.address().split(":")[1]));
        OutputStream request = other.getOutputStream();
        // Content-Length 1 with no body yet leaves this connection unfinished; the test relies on
        // the stub holding off its other answers until the byte written later.
        request.write("POST /other HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        request.flush();
        Thread.sleep(2000);
        main.restart().start().resume(); // the session ends, a new one starts
        main.pause().stop();
        // Counts the agent's logged upload bodies before hiding, so the loop below can tell when
        // this upload has gone out.
        int sent = sendingLogs();
        hide();
        long end = System.currentTimeMillis() + 10000;
        // Polls Robolectric's log for up to ten seconds until one more upload body is logged, the
        // sign that the upload is now in flight.
        while (sendingLogs() == sent && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(2000);
        main.restart().start().resume(); // while that upload is on its way: the new session ends too
        main.pause().stop();
        hide();
        // The last byte completes the other request, so the stub can answer it and then the
        // waiting upload.
        request.write('x');
        request.flush();
        collector.await(AnalysisConstants.ANALYSIS_URI, uploads + 2, 10000);
        other.close();
        main.restart().start().resume();
        main.pause().stop();
        hide();

        // The third upload from this test holds what was queued while the second was in flight:
        // the ending of the session closed meanwhile and the startup of the one that followed.
        List<CollectorStub.Request> received = collector.await(AnalysisConstants.ANALYSIS_URI, uploads + 3, 10000);
        JSONArray sessions = new JSONObject(received.get(uploads + 2).body).getJSONArray("sessions");
        assertEquals(2, sessions.length());
        assertEquals("ending:2", events(sessions.getJSONObject(0)));
        assertEquals("startup:1", events(sessions.getJSONObject(1)));
    }

    /** How often the agent has logged a session upload it is about to send. */
    private static int sendingLogs() {
        // Counts entries holding both the sendingData marker and a sessions key, so other payloads
        // logged the same way are ignored.
        int found = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            found += item.msg.contains(" sendingData is :") && item.msg.contains("\"sessions\"") ? 1 : 0;
        }
        return found;
    }

    /** The app leaves the screen, once its analysis thread has run what the activities handed it. */
    static void hide() {
        // Only the looper of the thread named collectAnalysisData is idled, running the resume and
        // pause messages posted to it; after that, TRIM_MEMORY_UI_HIDDEN tells the app its UI is
        // hidden, which is what sends the upload in these tests.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("collectAnalysisData".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    /** The session's events as "type:sequence", in order. */
    static String events(JSONObject session) throws Exception {
        StringBuilder text = new StringBuilder();
        JSONArray events = session.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            // No leading space before the first event, e.g. a startup with sequence 1 and an
            // ending with sequence 2 give "startup:1 ending:2".
            text.append(i == 0 ? "" : " ").append(event.getString("type")).append(':').append(event.getString("sequence"));
        }
        return text.toString();
    }
}
