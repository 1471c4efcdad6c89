/*
 * Sends each crash in the reporter's store through CrashReporter.reportCrash, with false as the
 * last argument, and returns at once when the store is null.
 */
package com.blueware.agent.android.crashes;

import com.blueware.agent.android.harvest.Crash;

import java.util.Iterator;

class CrashReportTask implements Runnable {
    final CrashReporter reporter;

    CrashReportTask(CrashReporter crashReporter) {
        this.reporter = crashReporter;
    }

    @Override
    public void run() {
        if (CrashReporter.getCrashStore(this.reporter) == null) {
            return;
        }

        Iterator<Crash> it = CrashReporter.getCrashStore(this.reporter).fetchAll().iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }

            CrashReporter.reportCrash(this.reporter, it.next(), false);
        }
    }
}
