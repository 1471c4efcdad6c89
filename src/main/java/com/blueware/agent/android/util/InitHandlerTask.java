/*
 * Runnable that calls the client's callInitHandler, so that call can be posted to run later or on
 * another thread.
 */
package com.blueware.agent.android.util;

class InitHandlerTask implements Runnable {
    final PelrovoWebViewClient client;

    InitHandlerTask(PelrovoWebViewClient pelrovoWebViewClient) {
        this.client = pelrovoWebViewClient;
    }

    public void run() {
        this.client.callInitHandler();
    }
}
