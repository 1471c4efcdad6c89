package com.blueware.agent.android.crashes;

import android.content.Context;

import com.blueware.agent.android.harvest.Crash;
import com.google.gson.Gson;
import com.pelrovo.agent.android.core.AgentConfiguration;
import com.pelrovo.agent.android.core.Response;
import com.pelrovo.agent.android.core.Sender;
import com.pelrovo.agent.android.core.datacenter.SendData;
import com.pelrovo.agent.android.core.utils.AgentConstants;
import com.pelrovo.agent.android.core.utils.UrlUtils;
import com.pelrovo.agent.android.core.utils.logs.AgentLogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catches the app's uncaught exceptions: each crash is stored, then the app's own handler runs.
 * The next start sends the stored crashes; each stays in the store until a send succeeds.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static final String SEND_URI = "/mobile/v2/data/crashes";

    private static CrashReporter instance;

    private final CrashStore crashStore;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashReporter(Context context) {
        crashStore = new CrashStore(context);
        // Read before initialize installs this instance, so it holds the handler that was there
        // before, and uncaughtException passes each crash on to it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Installs the handler once; each start sends, in the background, the crashes an earlier run
     * left.
     */
    public static synchronized void initialize(Context context) {
        // Without a context there is no files folder for the store, so nothing is installed and
        // nothing is sent.
        if (context == null) {
            return;
        }
        // Only the first call installs the handler; a later call reuses the instance and only
        // starts another send.
        if (instance == null) {
            instance = new CrashReporter(context);
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        // Kept in a final local so the thread's Runnable can use it.
        final CrashReporter reporter = instance;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // one start's sends at a time, so that a crash being sent is not sent again
                synchronized (CrashReportTask.class) {
                    new CrashReportTask(reporter).run();
                }
            }
        }, "CrashReportTask").start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A failure while storing is logged and swallowed, so the previous handler still runs and
        // the app ends as it would without this handler.
        try {
            reportCrash(this, new Crash(throwable, thread), true);
        } catch (Throwable t) {
            AgentLogManager.getAgentLog().error("crash not reported: " + t.getMessage(), t);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    static CrashStore getCrashStore(CrashReporter reporter) {
        return reporter.crashStore;
    }

    /**
     * With store set, keeps a new crash for the next start (the crashing thread may be the main
     * thread, where Android allows no network, and the process is ending); otherwise sends a stored
     * crash, and a crash that was sent leaves the store.
     */
    static void reportCrash(CrashReporter reporter, final Crash crash, boolean store) {
        if (store) {
            reporter.crashStore.store(crash);
            return;
        }
        SendData payload = new SendData() {
            @Override
            protected JSONObject buildPayload(JSONObject json) {
                try {
                    // Gson writes the crash, and org.json parses that text into an object.
                    json.put("crashes", new JSONArray().put(new JSONObject(new Gson().toJson(crash))));
                } catch (JSONException e) {
                    AgentLogManager.getAgentLog().error("" + e.getMessage(), e);
                }
                return json;
            }
        };
        Sender sender = new Sender();
        sender.setApplicationToken(AgentConfiguration.getDefaultToken());
        Response response = sender.sendData(UrlUtils.makeUrl(AgentConstants.SEND_COMMON_HOST, SEND_URI,
                AgentConstants.SEND_USE_SSL), payload.asJSONObject().toString());
        // An unknown or error response leaves the file in place, so the crash is sent again at the
        // next start.
        if (!response.isUnknown() && !response.isError()) {
            reporter.crashStore.delete(crash);
        }
    }
}
