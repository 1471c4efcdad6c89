/*
 * Installs a default uncaught-exception handler that records throwables, crashes a worker thread,
 * and checks that the crash was stored under the app's files directory and also passed to that
 * handler. It then adds an empty crash file and one with bad content, starts the app twice, and
 * expects exactly one send to the CollectorStub. That send must carry the token, the exception
 * details and the memory info, and the stored file must be gone.
 */
package com.blueware.agent.android.crashes;

import android.app.ActivityManager;
import android.app.Application;

import com.blueware.agent.android.crash.Config;
import com.pelrovo.example.ExampleApplication;

import collector.CollectorStub;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An uncaught exception in the host app is stored and handed on; the next start sends it, once.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ExampleApplication.class)
public class CrashReporterTest {
    /**
     * CopyOnWriteArrayList, because the handler adds from the crashing worker thread while the
     * test thread reads.
     */
    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
    private static CollectorStub collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub(0).start();
        ExampleApplication.collectorAddress = collector.address();
        // the host's own handler, which the agent hands each crash on to
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    @Test
    public void aCrashIsStoredHandedOnAndSentOnceAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256L << 20 is 256 MiB in bytes; the test expects the report to show it as "256.0".
        memory.availMem = 256L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Joins any CrashReportTask threads already running, so none is still working when the
        // crash happens.
        awaitCrashReportTasks();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        // join returns only after the worker has died, and so after its uncaught-exception
        // handling has run.
        worker.join();

        assertEquals("boom", handedOn.get(0).getMessage());
        File[] stored = new File(app.getFilesDir(), Config.SAVE_PATH).listFiles();
        // Exactly one crash file is stored at this point, named with the crash suffix.
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().endsWith(Config.SAVE_CRASH_SUFFIX));
        // left by earlier runs: one killed while storing, and a file that is no crash
        assertTrue(new File(stored[0].getParentFile(), "half" + Config.SAVE_CRASH_SUFFIX).createNewFile());
        // Neither extra file holds a readable crash; the final handedOn count shows they caused no
        // new crash.
        Files.write(new File(stored[0].getParentFile(), "other" + Config.SAVE_CRASH_SUFFIX).toPath(), "no".getBytes());
        // Nothing is sent when the crash happens; sending waits for a later start.
        assertTrue(collector.received(CrashReporter.SEND_URI).isEmpty());

        app.onCreate(); // the next start
        // Waits up to 10 s for the first crash upload.
        collector.await(CrashReporter.SEND_URI, 1, 10000);
        app.onCreate(); // and the start after that, at once
        // Lets any send from the second start finish before counting, so a duplicate upload would
        // be caught.
        awaitCrashReportTasks();
        List<CollectorStub.Request> sent = collector.received(CrashReporter.SEND_URI);
        // One upload only: the second start must find nothing left to send.
        assertEquals(1, sent.size());
        assertEquals("example-token", sent.get(0).token);
        JSONObject crash = new JSONObject(sent.get(0).body).getJSONArray("crashes").getJSONObject(0);
        assertEquals(IllegalStateException.class.getName(), crash.getString("exceptionName"));
        assertEquals("boom", crash.getString("message"));
        assertEquals("worker", crash.getString("threadName"));
        assertTrue(crash.getString("stackTrace").startsWith("java.lang.IllegalStateException: boom"));
        assertEquals("256.0", crash.getJSONObject("memInfo").getString("sysMemAvail"));
        // The sent crash's file has been deleted.
        assertFalse(stored[0].exists());
        assertEquals(1, handedOn.size()); // the sends themselves did not crash
    }

    private static void awaitCrashReportTasks() throws InterruptedException {
        // Threads are found by name across the JVM, and each is given up to 10 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("CrashReportTask")) {
                thread.join(10000);
            }
        }
    }
}
