/*
 * Captures an uncaught exception at the moment it is constructed: a random uuid, the wall-clock
 * time, the exception's class, message and stack trace, the crashing thread's name, other threads'
 * info and a memory map. All fields are final and Gson writes them under their names. Only the
 * uuid has a getter, which CrashStore uses to name the crash file.
 */
package com.blueware.agent.android.harvest;

import com.blueware.agent.android.util.SystemInfo;
import com.blueware.agent.android.util.Util;

import java.util.Map;
import java.util.UUID;

/**
 * An uncaught exception with what the app was doing when it happened.
 */
public class Crash {
    private final String uuid = UUID.randomUUID().toString();
    private final long timestamp = System.currentTimeMillis();
    private final String exceptionName;
    private final String message;
    private final String stackTrace;
    private final String threadName;
    private final String otherThreads;
    private final Map memInfo;

    public Crash(Throwable throwable, Thread thread) {
        exceptionName = throwable.getClass().getName();
        message = throwable.getMessage();
        stackTrace = Util.getSanitizedStackTrace(throwable);
        threadName = thread.getName();
        otherThreads = SystemInfo.getOtherThreadInfo(thread);
        memInfo = SystemInfo.collectMemInfo();
    }

    public String getUuid() {
        return uuid;
    }
}
