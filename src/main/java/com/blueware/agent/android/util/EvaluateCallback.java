package com.blueware.agent.android.util;

import android.webkit.ValueCallback;

import com.google.gson.Gson;

/**
 * Hands the result of evaluateJavascript to the task's callback, unquoted: the WebView gives a
 * string result as JSON. Without a callback the result is dropped.
 */
class EvaluateCallback implements ValueCallback<String> {
    final EvaluateJavascriptTask task;

    EvaluateCallback(EvaluateJavascriptTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveValue(String value) {
        if (task.callback == null) {
            return;
        }
        // Only a quoted result is JSON-decoded; numbers, objects and the text "null" pass through
        // unchanged.
        if (value != null && value.startsWith("\"")) {
            value = new Gson().fromJson(value, String.class);
        }
        task.callback.onReceiveValue(value);
    }
}
