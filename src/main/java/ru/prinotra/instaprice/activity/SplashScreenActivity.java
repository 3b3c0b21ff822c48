/*
 * Shows a splash layout and, after splashDelayMs (1000 ms), starts MainActivity through
 * LaunchMainRunnable. An incoming intent whose method extra is skinSet is wrapped in a
 * SetSkinIntent and kept in the static IntentHolder, which outlives this activity once it
 * finishes.
 */
package ru.prinotra.instaprice.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import ru.prinotra.instaprice.intents.SetSkinIntent;
import ru.prinotra.instaprice.util.IntentHolder;
import ru.prinotra.instapricepro.R;

public class SplashScreenActivity extends Activity {
    private static int splashDelayMs = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getStringExtra("method");
            if ((action != null) && action.equals("skinSet"))
            {
                IntentHolder.setSkinIntent = new SetSkinIntent(intent);
            }
        setContentView(R.layout.fragment_splashscreen);
        }

        new Handler().postDelayed(new LaunchMainRunnable(this), splashDelayMs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest lets the activity handle itself; each
        // such change pins the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
