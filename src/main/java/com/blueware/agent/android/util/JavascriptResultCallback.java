/*
 * Receives the value a script returns and forwards it with its client to
 * PelrovoWebViewClient.dispatchJavascriptResult.
 */
package com.blueware.agent.android.util;

class JavascriptResultCallback implements PelrovoWebViewClient.JavascriptCallback {
    final PelrovoWebViewClient client;

    JavascriptResultCallback(PelrovoWebViewClient client)
    {
        this.client = client;
    }

    @Override
    public void onReceiveValue(String value) {
        // Null or empty results are dropped and never dispatched.
        if ((value == null) || (value.length() == 0)){
            return;
        }
        PelrovoWebViewClient.dispatchJavascriptResult(this.client, value);
    }
}
