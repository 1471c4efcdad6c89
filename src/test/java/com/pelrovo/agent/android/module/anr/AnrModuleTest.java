/*
 * Checks the agent's ANR handling under Robolectric, reading each result back at the collector
 * stub's anrs URI. SystemAnr's shadows make ActivityManager report a process in error state and
 * let a write to traces.txt in a temp folder reach the agent's FileObserver. The tests cover the
 * uploaded fields with memory and storage figures, the dropping of incomplete or foreign ANRs, and
 * a refused upload that is cached and replayed first when the agent starts again. Each test counts
 * only the uploads made after it began, and the watcher is stopped after each test.
 */
package com.pelrovo.agent.android.module.anr;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;

import com.pelrovo.agent.android.PelroVoAgent;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The two SystemAnr shadows supply the error states and turn a close-write into an event
 * Robolectric reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, shadows = {SystemAnr.ErrorStates.class, SystemAnr.ClosedFiles.class})
public class AnrModuleTest {
    private static final String URI = "/mobile/v2/data/anrs";
    private static CollectorStub collector;
    private static File traces;
    // Read per instance, after the class setup, so each test ignores uploads from tests run before
    // it.
    private final int before = collector.received(URI).size();

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
        // A fresh temp folder; the agent's trace path points at it, with a trailing slash.
        traces = Files.createTempDirectory("anr").toFile();
        AnrConstants.ANR_TRACE_PATH = traces.getPath() + "/";
    }

    @After
    public void stopWatching() {
        // Stops and clears the last watcher, so the next test's awaitWatching waits for a new one
        // rather than returning this one.
        if (SystemAnr.watching != null) {
            SystemAnr.watching.stopWatching();
        }
        SystemAnr.watching = null;
    }

    private static JSONArray anrs(CollectorStub.Request request) throws Exception {
        return new JSONObject(request.body).getJSONArray("anrs");
    }

    /** The ANR uploads this test has caused, once there are {@code count} of them. */
    private List<CollectorStub.Request> await(int count) throws Exception {
        // Waits up to ten seconds for before + count uploads and returns only those from index
        // before on; with 2 earlier uploads and count 1 it returns just the third.
        List<CollectorStub.Request> sent = collector.await(URI, before + count, 10000);
        return sent.subList(before, sent.size());
    }

    @Test
    public void anAnrOfTheAppIsUploadedWithItsFields() throws Exception {
        String app = PelroVoAgent.getContext().getPackageName();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GiB free and 4 GiB total; the asserts expect 1 << 20 and 4 << 20, so memory is
        // reported in KiB.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) PelroVoAgent.getContext().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Robolectric's StatFs uses 4096-byte blocks, so the expected KiB come from the available
        // blocks: 400 × 4096 / 1024 = 1600 free and 1000 × 4 = 4000 total; the external 200 and
        // 2000 give 800 and 8000.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 400);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 300, 200);
        // Waits for the agent's watcher before writing, so the close-write is seen.
        SystemAnr.awaitWatching();
        SystemAnr.anr(SystemAnr.notResponding(app), new File(traces, "traces.txt"), SystemAnr.trace(app));

        List<CollectorStub.Request> sent = await(1);
        assertEquals(1, sent.size());
        assertEquals(1, anrs(sent.get(0)).length());
        JSONObject anr = anrs(sent.get(0)).getJSONObject(0);
        assertEquals(app, anr.getString("occurPackage"));
        assertEquals("Input dispatching timed out", anr.getString("describe"));
        assertEquals(app + "/.MainActivity", anr.getString("occurLocation"));
        assertTrue(anr.getString("message").startsWith("ANR in " + app));
        // The stack trace begins with the blocked main thread's first frame, its indentation
        // stripped and a newline after it.
        assertTrue(anr.getString("stackTrace").startsWith("at com.pelrovo.example.MainActivity.onClick(MainActivity.java:42)\n"));
        assertTrue(anr.getString("trace").startsWith("\"main\" prio=5 tid=1 Blocked"));
        assertTrue(anr.getString("otherThreads").contains("#Thread"));
        assertEquals(1 << 20, anr.getLong("freeMemory"));
        assertEquals(4 << 20, anr.getLong("totalMemory"));
        assertEquals(1600, anr.getLong("freeSpace"));
        assertEquals(4000, anr.getLong("totalSpace"));
        assertEquals(800, anr.getLong("sdcardAvai"));
        assertEquals(8000, anr.getLong("sdcardTotal"));
    }

    /** The system's close-write event for traces.txt, to a watcher of its own (no 3 s window). */
    private static void deliver(ProcessErrorStateInfo info, String trace) throws Exception {
        SystemAnr.anr(info, new File(traces, "traces.txt"), trace);
        // A collector and observer of their own, fed the event directly, so each call is handled
        // at once.
        AnrCollector anrCollector = new AnrCollector(Looper.getMainLooper(), AnrHarvestData.getAnrHarvestDataInstance());
        new TraceFileObserver(anrCollector, AnrConstants.ANR_TRACE_PATH, FileObserver.CLOSE_WRITE)
                .onEvent(FileObserver.CLOSE_WRITE, "traces.txt");
    }

    @Test
    public void onlyCompleteAnrsOfTheAppAreKept() throws Exception {
        String app = PelroVoAgent.getContext().getPackageName();
        // The agent's own watcher is stopped, so only the direct deliveries below reach a
        // collector.
        SystemAnr.awaitWatching().stopWatching();
        // a trace while no process is in error state (the watcher is free again within 30 s),
        // another app's ANR, one without its reason, and a trace cut off before its threads
        Executors.newSingleThreadExecutor().submit(() -> {
            // Run on another thread and bounded at 30 s, so this case cannot hold up the test past
            // that.
            deliver(null, SystemAnr.trace("com.example.other"));
            return null;
        }).get(30, TimeUnit.SECONDS);
        deliver(SystemAnr.notResponding("com.example.other"), SystemAnr.trace("com.example.other"));
        ProcessErrorStateInfo noReason = SystemAnr.notResponding(app);
        // The same record as the kept one, but with no reason.
        noReason.shortMsg = null;
        deliver(noReason, SystemAnr.trace(app));
        // Sixty characters end inside the header lines, before the DALVIK THREADS section.
        deliver(SystemAnr.notResponding(app), SystemAnr.trace(app).substring(0, 60));
        // Only this complete ANR of the app should reach the collector, as a single record.
        deliver(SystemAnr.notResponding(app), SystemAnr.trace(app));

        List<CollectorStub.Request> sent = await(1);
        assertEquals(1, anrs(sent.get(0)).length());
        JSONObject anr = anrs(sent.get(0)).getJSONObject(0);
        assertEquals(app, anr.getString("occurPackage"));
        assertEquals(app + "/.MainActivity", anr.getString("occurLocation"));
        assertEquals("Input dispatching timed out", anr.getString("describe"));
        assertTrue(anr.getString("stackTrace").startsWith("at com.pelrovo.example.MainActivity.onClick"));
    }

    @Test
    public void aRefusedUploadIsCachedAndSentFirstOnTheNextStart() throws Exception {
        String app = PelroVoAgent.getContext().getPackageName();
        // The store the agent caches refused ANRs in, opened to watch its count.
        AnrCacheStore cache = new AnrCacheStore(PelroVoAgent.getContext(), AnrConstants.ANR_CACHE_STORE);
        // The stub refuses the next request.
        collector.refuse(1);
        SystemAnr.awaitWatching();
        SystemAnr.anr(SystemAnr.notResponding(app), new File(traces, "traces.txt"), SystemAnr.trace(app));
        JSONObject refused = anrs(await(1).get(0)).getJSONObject(0);
        // the failure is handled once the record is in the cache and out of the list to send
        for (int i = 0; i < 250 && (cache.count() == 0 || !AnrHarvestData.getAnrHarvestDataInstance().getDataList().isEmpty()); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, cache.count());

        SystemAnr.watching.stopWatching();
        SystemAnr.watching = null;
        // Starting the agent again replays the cache; by the time start returns the cache is
        // empty, as the next assert checks.
        PelroVoAgent.withApplicationToken("example-token").start(RuntimeEnvironment.getApplication());
        assertEquals(0, cache.count());
        SystemAnr.awaitWatching();
        // Two uploads from this test: the refused one and the replay, which succeeds.
        List<CollectorStub.Request> sent = await(2);
        assertEquals(2, sent.size());
        assertEquals(200, sent.get(1).status);
        JSONObject replayed = anrs(sent.get(1)).getJSONObject(0);
        // The same timestamp and stack trace show that the replay is the cached record, not a new
        // ANR.
        assertEquals(refused.getLong("timestamp"), replayed.getLong("timestamp"));
        assertEquals(refused.getString("stackTrace"), replayed.getString("stackTrace"));
        assertEquals(app, replayed.getString("occurPackage"));
    }
}
