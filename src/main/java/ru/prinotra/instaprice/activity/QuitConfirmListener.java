/*
 * Yes button of MainActivity's quit dialog. It calls the activity's onPause and onStop, so onStop
 * records the menu state, and then finish closes the activity.
 */
package ru.prinotra.instaprice.activity;

import android.content.DialogInterface;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    QuitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onPause();
        activity.onStop();
        activity.finish();
    }
}
