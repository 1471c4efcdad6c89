/*
 * Tests, under Robolectric against a local CollectorStub, how internal errors reported to health
 * are cached and uploaded to /agentHealth. Each error comes from AnrBean failing to parse
 * malformed JSON. The tests then wait either on the requests the stub has received or on the
 * health cache count. The stub is started once for the class and keeps every request across tests,
 * so each test counts uploads before acting. restore() runs after each test: it resets the reply,
 * the refusals and the agent flags, then waits for the collector's sending flag to clear so no
 * send overlaps the next test.
 */
package com.pelrovo.agent.android.module.health;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.localstore.SimpleObject;
import com.pelrovo.agent.android.module.anr.AnrBean;
import com.pelrovo.example.ExampleApplication;

import collector.CollectorStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class HealthCollectorTest {
    private static final String HEALTH = "/agentHealth";
    private static CollectorStub collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub(0).start();
        // ExampleApplication.onCreate copies this into the agent's host setting, so it must be set
        // before the test application is created.
        ExampleApplication.collectorAddress = collector.address();
    }

    /** The collector outlives each test's app: a send still finishing would take the next test's errors. */
    @After
    public void restore() throws Exception {
        collector.reply(CollectorStub.CONFIGURATION);
        collector.refuse(0);
        PelroVoAgent.disableAgent = false;
        PelroVoAgent.isSaaS = true;
        // Reads the private sending flag of the singleton by reflection; restore fails if it is
        // still true after 5 seconds.
        Field sending = HealthCollector.class.getDeclaredField("sending");
        sending.setAccessible(true);
        assertTrue(poll(() -> {
            try {
                return !sending.getBoolean(HealthCollector.getHealthCollector());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000));
    }

    private static HealthCacheStore cache() {
        // Builds a new store on each call, so every count or fetch reads the cache under this name
        // at that moment.
        return new HealthCacheStore(PelroVoAgent.getContext(), "_helth_cache_file_name");
    }

    /** One internal error through a real caller: malformed JSON handed to a parser that reports to health. */
    private static void internalError() {
        assertNull(new AnrBean().objectFromString("not json"));
    }

    /**
     * Checks every 20 ms and returns one last check, so a condition that turns true at the
     * deadline still counts; 5000 ms allows about 250 checks.
     */
    private static boolean poll(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Reports internal errors until done: a report that comes while a send is still finishing is only cached. */
    private static void reportUntil(BooleanSupplier done) throws InterruptedException {
        // Tries at most 10 errors, each followed by up to 500 ms of waiting, so about 5 seconds in
        // all.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            internalError();
            poll(done, 500);
        }
        assertTrue(done.getAsBoolean());
    }

    private static int cached(String extra) {
        int found = 0;
        for (SimpleObject record : cache().fetchAll()) {
            found += extra.equals(record.wrapBean().optString("extra")) ? 1 : 0;
        }
        return found;
    }

    private static JSONArray records(CollectorStub.Request upload) throws Exception {
        return new JSONObject(upload.body).getJSONArray("data");
    }

    @Test
    public void sixInternalErrorsGoUpInOneHealthUpload() throws Exception {
        // The baseline count of health uploads, since earlier tests' uploads stay in the stub.
        int uploads = collector.received(HEALTH).size();
        for (int i = 0; i < 6; i++) {
            internalError();
        }
        // Six errors must produce exactly one new upload, and it must hold all six records.
        List<CollectorStub.Request> received = collector.await(HEALTH, uploads + 1, 5000);
        assertEquals(uploads + 1, received.size());
        JSONArray records = records(received.get(uploads));
        assertEquals(6, records.length());
        for (int i = 0; i < 6; i++) {
            assertTrue(records.getJSONObject(i).getString("extra").contains("AnrBean jsonException"));
        }
        assertTrue(poll(() -> cache().count() == 0, 2000));
    }

    @Test
    public void recordsLeftFromAnEarlierRunGoUpAtTheNextStartOnceThereAreSix() throws Exception {
        int uploads = collector.received(HEALTH).size();
        for (int i = 0; i < 5; i++) {
            cache().store(new AgentHealthBean(new Exception("earlier run"), ""));
        }
        PelroVoAgent.withApplicationToken("example-token").start(RuntimeEnvironment.getApplication());
        cache().store(new AgentHealthBean(new Exception("earlier run"), ""));
        PelroVoAgent.withApplicationToken("example-token").start(RuntimeEnvironment.getApplication());
        List<CollectorStub.Request> received = collector.await(HEALTH, uploads + 1, 5000);
        assertEquals(6, records(received.get(uploads)).length());
    }

    @Test
    public void aMalformedConfigurationReplyIsRecordedAndSentLaterWithoutALoop() throws Exception {
        String parseError = d.MODULE_ENTRY_CLASS_NAME + " disconnected parse response error not json";
        collector.reply("not json");
        for (int i = 0; i < 6; i++) {
            internalError();
        }
        // the health harvester's own connect gets the malformed reply and records it; that record starts no
        // further attempt, only another module's error may
        assertTrue(poll(() -> cached(parseError) > 0, 5000));
        Thread.sleep(300);
        int attempts = cached(parseError);
        // Holds the parse-error records to at most one more than the records beyond the six errors
        // and themselves. With 8 cached and 1 parse record, 1 <= 2 passes; with 9 cached and 3, 3
        // <= 1 fails.
        assertTrue(attempts <= 1 + cache().count() - 6 - attempts);

        collector.reply(CollectorStub.CONFIGURATION);
        int uploads = collector.received(HEALTH).size();
        // Once the valid configuration is restored, further errors trigger the upload of the
        // cached parse error.
        reportUntil(() -> collector.received(HEALTH).size() > uploads);
        assertTrue(collector.received(HEALTH).get(uploads).body.contains(parseError));
    }

    @Test
    public void afterFourRefusedSendsTheNextErrorDropsTheCache() throws Exception {
        // every other upload meanwhile is refused too: only the health posts are counted
        collector.refuse(100);
        int posts = collector.received(HEALTH).size();
        for (int i = 0; i < 6; i++) {
            internalError();
        }
        // Each refused post needs a further error before the next attempt, so the count of health
        // posts rises one at a time.
        for (int refused = 1; refused <= 4; refused++) {
            int expected = posts + refused;
            reportUntil(() -> collector.received(HEALTH).size() >= expected);
        }
        reportUntil(() -> cache().count() == 0);
        // The error after the fourth refusal empties the cache without a fifth health post.
        assertEquals(posts + 4, collector.received(HEALTH).size());
    }

    @Test
    public void nothingIsRecordedWhileTheAgentIsDisabledOrNotSaaS() {
        // Both a disabled agent and a non-SaaS agent must leave the cache empty.
        PelroVoAgent.disableAgent = true;
        internalError();
        PelroVoAgent.disableAgent = false;
        PelroVoAgent.isSaaS = false;
        internalError();
        assertEquals(0, cache().count());
    }
}
