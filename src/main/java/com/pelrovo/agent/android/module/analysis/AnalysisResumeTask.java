package com.pelrovo.agent.android.module.analysis;

/**
 * Starts a session on the first resume, and ends the last one and starts a new one when the app
 * was paused longer than defaultHideTimeSpan seconds.
 */
final class AnalysisResumeTask implements Runnable {

    @Override
    public void run() {
        long pauseTime = AnalysisPreferences.getPauseTime();
        AnalysisModule.setSessionStartTime(System.currentTimeMillis());
        // A saved pause time of 0 means there has been no pause yet.
        if (pauseTime == 0) {
            AnalysisModule.startNewSession();
        } else if (AnalysisModule.getSessionStartTime() - pauseTime > AnalysisConfiguration.defaultHideTimeSpan * 1000) {
            AnalysisModule.endSession(pauseTime);
            AnalysisModule.startNewSession();
        }
    }
}
