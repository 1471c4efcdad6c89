/*
 * Bridge handler that takes the data sent from the web page and passes its string form to the
 * client's metrics collector as page content.
 */
package com.blueware.agent.android.util;

class PageContentHandler implements PelrovoWebViewClient.WVJBHandler {
    final PelrovoWebViewClient client;

    PageContentHandler(PelrovoWebViewClient pelrovoWebViewClient) {
        this.client = pelrovoWebViewClient;
    }

    public void request(Object data, PelrovoWebViewClient.WVJBResponseCallback responseCallback) {
        // The lock on the shared collector keeps this call apart from the other handlers' updates.
        synchronized (this.client.metricsCollector) {
            this.client.metricsCollector.fetchPageContent(String.valueOf(data));
        }
    }
}
