package com.pelrovo.agent.android.module.anr;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowFileObserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The system's side of an ANR under Robolectric: it names the process in error state and writes
 * the trace file. Robolectric answers getProcessesInErrorState with null (a null service) and its
 * FileObserver knows no CLOSE_WRITE; the two shadows fill that in. Use them with
 * {@code @Config(shadows = {SystemAnr.ErrorStates.class, SystemAnr.ClosedFiles.class})}.
 */
public class SystemAnr {
    /** What ActivityManager.getProcessesInErrorState answers. */
    public static volatile List<ProcessErrorStateInfo> errorStates;
    /** The FileObserver that started watching last. */
    public static volatile FileObserver watching;

    @Implements(ActivityManager.class)
    public static class ErrorStates extends ShadowActivityManager {
        @Implementation
        protected List<ProcessErrorStateInfo> getProcessesInErrorState() {
            // Null until anr() is first called, as Robolectric answers without this shadow.
            return errorStates;
        }
    }

    /** A file closed after writing is reported as Robolectric reports a modified one. */
    @Implements(FileObserver.class)
    public static class ClosedFiles extends ShadowFileObserver {
        @RealObject
        private FileObserver observer;

        @Override
        @Implementation
        protected void __constructor__(String path, int mask) {
            // An observer asking for CLOSE_WRITE also gets MODIFY, the event Robolectric raises on
            // a write. Masks without CLOSE_WRITE are left unchanged.
            super.__constructor__(path, (mask & FileObserver.CLOSE_WRITE) != 0 ? mask | FileObserver.MODIFY : mask);
        }

        @Override
        @Implementation
        protected synchronized void startWatching() throws IOException {
            super.startWatching();
            // Set only after super, so awaitWatching never returns an observer that is not yet
            // watching.
            watching = observer;
        }
    }

    /** Waits for a FileObserver to watch. */
    public static FileObserver awaitWatching() throws InterruptedException {
        // 500 × 20 ms: up to 10 s.
        for (int i = 0; i < 500 && watching == null; i++) {
            Thread.sleep(20);
        }
        if (watching == null) {
            throw new AssertionError("no FileObserver watches");
        }
        return watching;
    }

    /** The system's record of a process of {@code pkg} that stopped responding. */
    public static ProcessErrorStateInfo notResponding(String pkg) {
        ProcessErrorStateInfo info = new ProcessErrorStateInfo();
        info.condition = ProcessErrorStateInfo.NOT_RESPONDING;
        info.processName = pkg;
        // The same pid as trace()'s header and main thread.
        info.pid = 4242;
        // The tag is what the upload carries as occurLocation.
        info.tag = pkg + "/.MainActivity";
        // Uploaded as describe. A record without it is not kept.
        info.shortMsg = "Input dispatching timed out";
        info.longMsg = "ANR in " + pkg + " (" + pkg + "/.MainActivity)\nPID: 4242\nReason: Input dispatching timed out";
        return info;
    }

    /** A trace of {@code pkg} in the format of the system's traces.txt, its main thread blocked. */
    public static String trace(String pkg) {
        // A header, two threads and an end line. The main thread's frame and lock line come first,
        // as the uploaded stackTrace and trace start with them.
        return "----- pid 4242 at 2026-01-01 12:00:00 -----\n"
                + "Cmd line: " + pkg + "\n\n"
                + "DALVIK THREADS (2):\n"
                + "\"main\" prio=5 tid=1 Blocked\n"
                + "  | group=\"main\" sCount=1 dsCount=0 obj=0x73a5c000 self=0xb4d76500\n"
                + "  | sysTid=4242 nice=-10 cgrp=default sched=0/0 handle=0xb6f6f534\n"
                + "  at com.pelrovo.example.MainActivity.onClick(MainActivity.java:42)\n"
                + "  - waiting to lock <0x0a1b2c3d> (a java.lang.Object) held by thread 12\n"
                + "  at android.view.View.performClick(View.java:5610)\n\n"
                + "\"Signal Catcher\" daemon prio=5 tid=2 Runnable\n"
                + "  | group=\"system\" sCount=0 dsCount=0 obj=0x12c8e0a0 self=0xa4a0e400\n"
                + "  native: #00 pc 00017754  /system/lib/libc.so (syscall+28)\n\n"
                + "----- end 4242 -----\n";
    }

    /**
     * The system reports {@code info} in error state (no process when null) and writes {@code text}
     * to {@code file}.
     */
    public static void anr(ProcessErrorStateInfo info, File file, String text) throws IOException {
        // The error state is set before the write, since the write is what the observer reacts to
        // and it then reads the error state.
        errorStates = info == null ? null : Collections.singletonList(info);
        // Replaces the whole file on each call, so every ANR rewrites the same traces.txt.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
