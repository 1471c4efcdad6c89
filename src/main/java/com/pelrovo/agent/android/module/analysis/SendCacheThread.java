/*
 * Runs when the app goes to the background: it moves a copy of the current session into the store
 * and then asks the data center to send.
 */
package com.pelrovo.agent.android.module.analysis;

class SendCacheThread extends Thread {
    final AnalysisDataCenter center;

    SendCacheThread(AnalysisDataCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        synchronized (PelroVoAnalysis.cacheAnalysisLock) {
            if (PelroVoAnalysis.getCacheAnalysis() != null) {
                // Copying under cacheAnalysisLock keeps the handler thread from changing the
                // session between the copy and the clear.
                Analysis analysis = PelroVoAnalysis.getCacheAnalysis().copy();
                synchronized (AnalysisDataStore.getInstance()) {
                    AnalysisDataStore.getInstance().add(analysis);
                    PelroVoAnalysis.getCacheAnalysis().getEvents().clear();
                }

            }
        }
        // Called after both locks are released and even when no session was cached.
        center.sendNow();
    }
}
