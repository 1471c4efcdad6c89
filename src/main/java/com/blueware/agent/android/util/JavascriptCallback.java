/*
 * Callback with one method that receives a string value coming from JavaScript.
 */
package com.blueware.agent.android.util;

public interface JavascriptCallback {
    void onReceiveValueFromJs(String value);
}
