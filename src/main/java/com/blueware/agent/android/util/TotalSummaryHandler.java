/*
 * Bridge handler that takes the data sent from the web page and passes its string form to the
 * client's metrics collector as the total WebView summary.
 */
package com.blueware.agent.android.util;

class TotalSummaryHandler implements PelrovoWebViewClient.WVJBHandler {
    final PelrovoWebViewClient client;

    TotalSummaryHandler(PelrovoWebViewClient pelrovoWebViewClient) {
        this.client = pelrovoWebViewClient;
    }

    public void request(Object data, PelrovoWebViewClient.WVJBResponseCallback responseCallback) {
        // Holds the shared collector's lock so this update doesn't overlap other handlers'
        // updates.
        synchronized (this.client.metricsCollector) {
            this.client.metricsCollector.addTotalWebViewSummary(String.valueOf(data));
        }
    }
}
