/*
 * Cancel button of the feedback dialog. Saving 0 restarts the launch count, so the third launch
 * after this one (0→1→2) shows the dialog again.
 */
package ru.prinotra.instaprice.activity;

import android.content.DialogInterface;

final class CancelFeedbackListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelFeedbackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveStartCount(0);
        dialog.dismiss();
    }
}
