package ru.prinotra.instaprice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Love it" button of the feedback dialog: counts past the prompt and opens the store page.
 */
final class LoveItListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LoveItListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveStartCount(100);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ru.prinotra.instapricepro"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
