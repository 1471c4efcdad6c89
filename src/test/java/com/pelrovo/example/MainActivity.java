package com.pelrovo.example;

import android.app.Activity;

import com.pelrovo.agent.android.module.analysis.PelroVoAnalysis;

/**
 * An activity of the host app, instrumented the way a host reports its activities to the agent.
 */
public class MainActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // Reported after super.onResume(), once Android has resumed the activity.
        PelroVoAnalysis.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume report above.
        PelroVoAnalysis.onPause();
    }
}
