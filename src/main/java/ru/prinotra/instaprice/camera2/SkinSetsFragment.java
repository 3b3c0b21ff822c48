/*
 * Lists the catalog's price offers as skin sets and handles a pick. Picking an enabled set closes
 * the activity with a result naming that set and item 0. Picking a set that is not enabled passes
 * its code to the host activity, which must implement OnSkinSetSelectedListener, and the screen
 * stays open. The listener is taken in onAttach and set to null in a().
 */
package ru.prinotra.instaprice.camera2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.prinotra.instaprice.activity.SkinsActivity;
import ru.prinotra.instaprice.adapter.SkinSetsAdapter;
import ru.prinotra.instaprice.billing.BillingManager;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.price.PriceOffer;
import ru.prinotra.instapricepro.R;

public final class SkinSetsFragment extends ListFragment {
    private OnSkinSetSelectedListener listener;
    private ArrayList skinSets;
    private SkinsActivity skinsActivity;
    TextView hintView;

    @Override
    public final void c(Bundle bundle) {
        super.c(bundle);
        // Falls back to 120 when r_2 has no "actionbar_height" entry; the adapter receives this
        // value.
        int actionBarHeight = r_2.getInt("actionbar_height", 120);
        // The list held here is the catalog's offers field, and the adapter shows that same list.
        this.skinSets = LocalizationRepository.getCatalog().offers;
        this.setListAdapter(new SkinSetsAdapter(this.D, this.skinSets, actionBarHeight));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when attached to an activity that does not implement the listener, so
            // later clicks on sets that are not enabled have somewhere to go.
            this.listener = (OnSkinSetSelectedListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement OnSkinSetSelectedListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.skinsActivity = (SkinsActivity) this.D;
        return layoutInflater.inflate(R.layout.skinsets_fragment, null, false);
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        PriceOffer skinItem = (PriceOffer)listView.getAdapter().getItem(position);
        // A set that is not enabled is handed to the listener by code, and no result is set.
        if (!skinItem.isEnabled()) {
            this.listener.onSkinSetSelected(skinItem.code);
            return;
        }

        Activity activity = this.D;
        final Intent intent = new Intent();
        intent.putExtra("skin_set", skinItem.code);
        // Picking a whole set always selects its first item, index 0.
        intent.putExtra("skin_item", 0);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // Runs after finish so the right-side slide animation replaces the default exit
        // transition.
        activity.overridePendingTransition( R.anim.anim_right_in, R.anim.anim_right_out);
    }

    @Override
    public final void a() {
        super.a();
        // Drops the reference to the activity taken in onAttach.
        this.listener = null;
    }

    @Override
    public final void j() {
        super.j();
    }

    @Override
    public final void c() {
        super.c();
        // The back button is looked up in D's views rather than in this fragment's layout.
        this.D.findViewById(R.id.btnBack).setOnClickListener(new BackButtonListener(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        hintView = (TextView) D.findViewById(R.id.txtHint);
        hintView.setText(R.string.skin_tap_to_select);
        // The flag is reset every time this list's view is created.
        BillingManager.purchaseInProgress = false;
    }
}
