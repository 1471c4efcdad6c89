/*
 * Checks EventHttpSender's form POST against a second stub that stands in for the event host,
 * while the first stub serves as the analysis collector. useTheApp resumes and pauses analysis and
 * waits until the collector's answer sets the account id. The sender then sends that id in a
 * header, together with the device id and token. The tests cover a successful post, three refused
 * attempts that end in false, and a start without a token, where no request goes out.
 */
package com.pelrovo.agent.android.module.events.util;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.AgentUtils;
import com.pelrovo.agent.android.module.analysis.PelroVoAnalysis;
import com.pelrovo.example.ExampleApplication;

import collector.CollectorStub;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class EventHttpSenderTest {
    /**
     * Path that the event URL ends with; received requests are filtered by it.
     */
    private static final String EVENT_PATH = "/mobile/sd/data";
    /**
     * Sent as the form body event=buy+now, the space encoded as a plus.
     */
    private static final List<NameValuePair> PARAMS =
            Collections.<NameValuePair>singletonList(new BasicNameValuePair("event", "buy now"));

    private static CollectorStub collector;
    /** The event host, apart from the collector as in a real install. */
    private static CollectorStub events;

    @BeforeClass
    public static void startServers() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
        events = new CollectorStub(0).start();
        // Points the sender at the events stub; the static URL stays set for every test in the
        // class.
        EventConfig.URL = "http://" + events.address() + EVENT_PATH;
    }

    @AfterClass
    public static void stopServers() {
        collector.stop();
        events.stop();
    }

    /**
     * The host's activity resumes and the user leaves it: the analysis harvester connects (or, once
     * connected, uploads), and the collector's answer brings the account id.
     */
    private static void useTheApp() throws InterruptedException {
        PelroVoAnalysis.onResume();
        PelroVoAnalysis.onPause();
        // Polls up to 15 s; an empty account id means the collector has not answered yet.
        long end = System.currentTimeMillis() + 15000;
        while (AgentUtils.getAccountId().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(CollectorStub.ACCOUNT_ID, AgentUtils.getAccountId());
    }

    @Test
    public void postsTheFormWithTheAgentsIdentity() throws Exception {
        EventHttpSender sender = new EventHttpSender();
        // Robolectric reports the device as online, so the sender goes on to the request.
        assertTrue(sender.isOnline(PelroVoAgent.getContext()));
        useTheApp();

        assertTrue(sender.performRequest(EventConfig.URL, PARAMS));
        List<CollectorStub.Request> received = events.received(EVENT_PATH);
        // Takes the newest request, since the stub's list keeps requests from earlier tests.
        CollectorStub.Request request = received.get(received.size() - 1);
        assertEquals("POST", request.method);
        assertEquals("event=buy+now", request.body);
        assertEquals("example-token", request.token);
        assertEquals(CollectorStub.ACCOUNT_ID, request.headers.getFirst("accountId"));
        assertEquals(AgentUtils.getDeviceId(), request.headers.getFirst("deviceId"));
    }

    @Test
    public void triesThreeTimesThenGivesUp() throws Exception {
        useTheApp();
        int before = events.received(EVENT_PATH).size();
        // The next three requests are refused.
        events.refuse(3);

        assertFalse(new EventHttpSender().performRequest(EventConfig.URL, PARAMS));
        // Exactly three attempts reached the event host before performRequest returned false.
        assertEquals(3, events.received(EVENT_PATH).size() - before);
    }

    @Test
    public void refusesAtOnceWithoutAToken() throws Exception {
        // a host that starts the agent without a token
        PelroVoAgent.withApplicationToken(null).start(PelroVoAgent.getContext());
        useTheApp();
        // Counts requests on every path, so a request to any path would show.
        int before = events.received().size();

        assertFalse(new EventHttpSender().performRequest(EventConfig.URL, PARAMS));
        // No request at all reached the event host.
        assertEquals(before, events.received().size());
    }
}
