package com.blueware.agent.android.util.performance;

/**
 * Receives the value a script returned, as a plain string.
 */
public interface JavascriptCallback
{
    void onReceiveValue(String value);
}
