/*
 * Runs on the analysis handler thread to record the pause moment in memory and in preferences,
 * where ResumeTask later reads it.
 */
package com.pelrovo.agent.android.module.analysis;

final class PauseTask implements Runnable {

    @Override
    public void run() {
        PelroVoAnalysis.setPauseTime(System.currentTimeMillis());
        AnalysisPreferences.savePauseTime(PelroVoAnalysis.getPauseTime());
    }
}
