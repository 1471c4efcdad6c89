package com.blueware.agent.android.util.performance;

/**
 * The result of a script, whichever WebView ran it.
 */
public interface ValueCallback<T>
{
    /**
     * May receive null, and ScriptEvaluationCallback passes null through unchanged.
     */
    void onReceiveValue(T value);
}
