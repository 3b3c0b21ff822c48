/*
 * Feedback button of the launch-count dialog. Saving 100 moves the count past the value 2 that
 * MainActivity tests, and later launches only raise it (101, 102, …), so the dialog does not
 * return. It then opens an app chooser for a mailto intent to supportEmail with a prefilled
 * subject.
 */
package ru.prinotra.instaprice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ru.prinotra.instapricepro.R;

final class FeedbackEmailListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    FeedbackEmailListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveStartCount(100);
        String uriText =
                "mailto:" + activity.supportEmail;

        Uri uri = Uri.parse(uriText);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
        activity.getResources().getString(R.string.send_email_subject));
        activity.startActivity(Intent.createChooser(emailIntent,
                activity.getResources().getString(R.string.send_email_in)));
    }
}
