/*
 * Runnable that, when run, shows an AlertDialog over the activity from CurrentActivityProvider,
 * with the stored message and a fixed title.
 */
package com.blueware.agent.android.util;

import android.app.AlertDialog;

final class ResultDialogTask implements Runnable {
    final String message;

    ResultDialogTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(CurrentActivityProvider.getActivity());
        builder.setMessage(message);
        builder.setTitle("检测结果 ");
        builder.create().show();

    }
}
