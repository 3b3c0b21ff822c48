/*
 * Closes the dialog and does nothing else. MainActivity uses it as the No button of the quit
 * dialog, so the app keeps running.
 */
package ru.prinotra.instaprice.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
