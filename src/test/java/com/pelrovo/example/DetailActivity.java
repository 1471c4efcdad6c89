package com.pelrovo.example;

import android.app.Activity;

import com.pelrovo.agent.android.module.analysis.PelroVoAnalysis;

/**
 * A second activity of the host app, instrumented like MainActivity.
 */
public class DetailActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // The agent's hooks run after super in both callbacks.
        PelroVoAnalysis.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelroVoAnalysis.onPause();
    }
}
