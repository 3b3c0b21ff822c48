/*
 * Runs the main photo screen. onCreate fills static resource and screen-size holders, sends a
 * start event to the analytics tracker and adds a PhotoFragment to R.id.container. It also counts
 * launches in the activity's preferences, so the third launch shows a feedback dialog wired to
 * LoveItListener, CancelFeedbackListener and FeedbackEmailListener. onKeyUp takes over Back: when
 * n_2.b.a() is true it calls n_2.a() unless the menu fragment is expandable; otherwise it tries to
 * discard the photo and then asks whether to quit. The static menuWasOpen carries n_2.b.a() from
 * onStop and onDestroy to onPostCreate.
 */
package ru.prinotra.instaprice.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.a.m;
import android.support.v7.a.n;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.u;

import ru.prinotra.instaprice.ExtendedApplication;
import ru.prinotra.instaprice.camera2.PhotoFragment;
import ru.prinotra.instaprice.callback.Expandable;
import ru.prinotra.instaprice.util.DeviceUtils;
import ru.prinotra.instaprice.util.DialogFactory;
import ru.prinotra.instaprice.util.ResourcesHolder;
import ru.prinotra.instaprice.util.ScreenMetrics;
import ru.prinotra.instapricepro.R;

public class MainActivity extends com.jeremyfeinstein.slidingmenu.lib.a.c {

    public m feedbackDialog;
    public String supportEmail = "feedback@app.example";

    public String priceFrom = "0";
    public String priceTo = "0";
    public String comment = "";

    private PhotoFragment contentFragment;
    private m quitDialog;
    /**
     * Static so the value outlives a destroyed and recreated MainActivity in the same process;
     * onPostCreate reads it.
     */
    private static boolean menuWasOpen = false;
    private u tracker;
    /**
     * Launch counter mirrored in the activity's private preferences under the key startCount;
     * saveStartCount updates the field and the stored value together.
     */
    private int startCount = 0;

    @Override
    protected void attachBaseContext(final Context ctx) {
        super.attachBaseContext(new b.a.a.a.c(ctx));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Resources res = getApplication().getResources();
        // Both static holders are filled before super.onCreate runs, and the resources only when
        // the application returns non-null ones.
        if (res != null)
            ResourcesHolder.resources = res;

        ScreenMetrics.updateScreenSize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Window window = getWindow();

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tracker = ((ExtendedApplication) getApplication()).getTracker();
        p eventBuilder = new p();
        eventBuilder.a("&ec", "app");
        eventBuilder.a("&ea", "start");
        eventBuilder.a("&el", "application start");
        // Sends one hit per onCreate, so a recreated activity counts as another start; &ec, &ea
        // and &el are the event category, action and label fields.
        tracker.a(eventBuilder.a());

        // A new fragment is always added; a fragment already found in the manager is added only
        // when it is not already added, so it is not added twice.
        contentFragment = (PhotoFragment) b.a(R.id.container);
        boolean alreadyAdded = false;
        if (contentFragment == null) {
            contentFragment = new PhotoFragment();
        }
        else
        {
            alreadyAdded = contentFragment.g();
        }

        if (!alreadyAdded)
        b.a().a(R.id.container, contentFragment)
         .c();

        /*проверяем, сколько раз загрузили приложение. Если 3 раза - вызываем фидбек*/
        startCount = getPreferences(Context.MODE_PRIVATE).getInt("startCount", 0);

        // The stored count is 0 on the first launch and saved as 1, then saved as 2 on the second.
        // The third launch reads 2 and shows the dialog instead of incrementing, and the count
        // stays 2 unless a button saves another value.
        if (startCount == 2) {
            String headline = getString(R.string.dialog_feedback_head);
            String body = getString(R.string.dialog_feedback_body);
            String affirmativeButtonText = getString(R.string.btn_loveit);
            DialogInterface.OnClickListener affirmativeButtonHandler = new LoveItListener(MainActivity.this);

            String negativeButtonText = getString(R.string.btn_cancel);
            DialogInterface.OnClickListener negativeButtonHandler = new CancelFeedbackListener(MainActivity.this);

            String neutralButtonText = getString(R.string.btn_feedback);
            DialogInterface.OnClickListener neutralButtonHandler = new FeedbackEmailListener(MainActivity.this);

            n builder;
            if (DeviceUtils.useDialogStyle()) {
                builder = new n(this, R.style.myDialog);
            }
            else
                builder = new n(this);

            builder.a(headline);
            builder.b(body);
            builder.a(false);
            if (affirmativeButtonText != null) {
                builder.a(affirmativeButtonText, affirmativeButtonHandler);
            }
            if (negativeButtonText != null) {
                builder.b(negativeButtonText, negativeButtonHandler);
            }
            if (neutralButtonText != null) {
                // neutral button is set directly on the builder's params
                builder.a.m = neutralButtonText;
                builder.a.n = neutralButtonHandler;
            }

            feedbackDialog = builder.a();
            feedbackDialog.show();
        }
        else {
            // On every launch other than the dialog one, the count is raised and written at once.
            startCount++;
            saveStartCount(startCount);
        }
    }

    /**
     * Updates the field and writes with commit, which saves synchronously, so the new value is
     * stored before the calling listener continues, for example before FeedbackEmailListener opens
     * the mail chooser.
     */
    protected final void saveStartCount(int startCount){
        this.startCount = startCount;
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("startCount", this.startCount);
        editor.commit();
    }

    @Override
    protected void onDestroy()
    {
        // Records n_2.b.a() before destruction; onStop does the same, so the flag holds the latest
        // value seen.
        menuWasOpen = n_2.b.a();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // keep the sliding menu closed when restoring after it was open
        if (menuWasOpen && savedInstanceState != null) {
            // Both keys are overwritten before super.onPostCreate runs, so the super call receives
            // false for each.
            savedInstanceState.putBoolean("SlidingActivityHelper.open", false);
            savedInstanceState.putBoolean("SlidingActivityHelper.secondary", false);
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Only Back with a content fragment present is handled; any other key returns false and
        // goes to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (contentFragment != null))
        {
            if (n_2.b.a())
            {
                boolean keepMenu = false;
                Fragment slidingMenu = b.a(R.id.menu_frame);
                if (slidingMenu == null) slidingMenu = b.a(R.id.slidingmenumain);
                // A menu fragment that implements Expandable and reports isExpandable() true keeps
                // n_2.a() from being called; Back is consumed either way.
                if ((slidingMenu != null) && (slidingMenu instanceof Expandable) && (((Expandable)slidingMenu).isExpandable()))
                {
                    keepMenu = true;
                }


                    if (!keepMenu) {
                        n_2.a();
                        return true;
                    }
                    else
                    {
                        return true;
                    }
            }
            else
            {
                boolean photoDiscarded = false;
                try
                {
                    // Any exception from discardPhoto counts as nothing discarded, so the quit
                    // dialog is shown instead of the key failing.
                    photoDiscarded = contentFragment.discardPhoto();
               } catch (Exception ignored){}
                if (!photoDiscarded)
                {
                    // The quit dialog has an empty title; Yes goes to QuitConfirmListener and No
                    // to DismissDialogListener. A new dialog object is built on each such Back
                    // press.
                    quitDialog =
                            DialogFactory.createDialog(this, "",
                                    getString(R.string.dialog_quit_body),
                                    getString(R.string.btn_yes),
                                    new QuitConfirmListener(this),
                                    getString(R.string.btn_no), new DismissDialogListener(this));
                    quitDialog.show();
                }

                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        menuWasOpen = n_2.b.a();
        super.onStop();
    }
}
