/*
 * Runs on the analysis handler thread after each resume and decides whether to keep, start or
 * rotate a session from the persisted pause time.
 */
package com.pelrovo.agent.android.module.analysis;

final class ResumeTask implements Runnable {

    @Override
    public void run() {
        long pauseTime = AnalysisPreferences.getPauseTime();
        PelroVoAnalysis.setStartTime(System.currentTimeMillis());
        // A stored pause time of 0 means no pause was ever recorded, so a session is started with
        // nothing to close.
        if (pauseTime == 0) {
            PelroVoAnalysis.startSession();
        } else {
            long sessionIdleTime = PelroVoAnalysis.getStartTime() - pauseTime;
            // Example: paused at 1,000,000 ms and resumed at 1,012,000 ms gives 12,000 > 10,000,
            // so the old session closes at the pause time and a new one starts; resuming at
            // 1,005,000 keeps it.
            if (sessionIdleTime > HideTimeConfig.defaultHideTimeSpan * 1000) {
                PelroVoAnalysis.finishLastSession(pauseTime);
                PelroVoAnalysis.startSession();
            }
        }
    }
}
