/*
 * Full-screen screen for choosing skins. It first shows a SkinSetsFragment tagged
 * SkinSetsFragment, and onSkinSetSelected, given a set id, shows a SkinsListFragment for that set.
 * While open it is the static BillingManager.activity, and results of activities it started are
 * passed on to BillingManager.iabHelper. It loads covers through LocalizationRepository when the
 * catalog has no offers yet.
 */
package ru.prinotra.instaprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.l;
import android.support.v4.app.q;
import android.support.v4.app.z;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ru.prinotra.instaprice.billing.BillingManager;
import ru.prinotra.instaprice.camera2.OnSkinSetSelectedListener;
import ru.prinotra.instaprice.camera2.SkinSetsFragment;
import ru.prinotra.instaprice.camera2.SkinsListFragment;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instapricepro.R;

public class SkinsActivity extends l implements OnSkinSetSelectedListener{

    public RelativeLayout actionBarLayout;

    private q fragmentManager;

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The check runs after super.onBackPressed and looks the sets fragment up by the same tag
        // used in onCreate; when g() returns true, the right-side animations are applied.
        if (fragmentManager.a("SkinSetsFragment").g())
             overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skins);

        Window window = getWindow();

        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Covers are loaded only while getCatalog().offers is null.
        if (LocalizationRepository.getCatalog().offers == null)
            LocalizationRepository.loadCovers(this);

        // Purchases answer to this screen; until billing is set up, opening it sets billing up
        // (the inventory then prices the sets).
        BillingManager.activity = this;
        if (!BillingManager.iabSupported) BillingManager.startPurchase(0);

        actionBarLayout = (RelativeLayout) findViewById(R.id.actionBarSkins);

        Bundle extras = getIntent().getExtras();
        extras.getInt("actionbar_height", 120);

        fragmentManager = b;

        if (findViewById(R.id.fragment_container) != null) {
            // After a restore the framework brings back the fragments that were added, so adding
            // one again here would put a second copy in the container.
            if (savedInstanceState != null) return;

            SkinSetsFragment fragment = new SkinSetsFragment();

            fragment.e(extras);

            z fragTrans = fragmentManager.a();
            fragTrans.b(fragment, "SkinSetsFragment");
            fragTrans.c();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("request: ", requestCode + " " + resultCode);
        // The purchase screen (request 10001) answers the billing helper.
        if (BillingManager.iabHelper != null) BillingManager.iabHelper.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onSkinSetSelected(final int skinSetsId) {
        SkinsListFragment fragment = new SkinsListFragment();

        Bundle args = new Bundle();
        // The chosen set id travels to the new fragment under the key skin_id, and each selection
        // builds a fresh SkinsListFragment.
        args.putInt("skin_id", skinSetsId);
        fragment.e(args);

        // show the skins list of the chosen set
        z fragTrans = fragmentManager.a();
        fragTrans.a();
        fragTrans.c(fragment, "SkinsFragment");
        fragTrans.b();
        fragTrans.c();
    }
}
