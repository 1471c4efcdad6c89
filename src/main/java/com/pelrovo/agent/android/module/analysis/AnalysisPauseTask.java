package com.pelrovo.agent.android.module.analysis;

/**
 * Records the pause time, in memory and in preferences, on the analysis thread.
 */
final class AnalysisPauseTask implements Runnable {

    @Override
    public void run() {
        AnalysisModule.setPauseTime(System.currentTimeMillis());
        // Saved because AnalysisResumeTask reads the pause time from preferences, not memory.
        AnalysisPreferences.savePauseTime(AnalysisModule.getPauseTime());
    }
}
