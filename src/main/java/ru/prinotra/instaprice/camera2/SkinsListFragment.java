/*
 * Shows the skins of one catalog set and returns a pick to the calling activity. The set id comes
 * from r_2 under "skin_id", defaults to 1, and is written back under the same key in d(Bundle).
 * For a set that is not enabled, a header row with title, count and hint comes before one row per
 * skin, and clicks do nothing. For an enabled set there is no header, so a clicked position equals
 * the skin index returned as "skin_item".
 */
package ru.prinotra.instaprice.camera2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import ru.prinotra.instaprice.activity.SkinsActivity;
import ru.prinotra.instaprice.adapter.SkinsAdapter;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.price.HiddenRow;
import ru.prinotra.instaprice.price.PriceItem;
import ru.prinotra.instaprice.price.PriceOffer;
import ru.prinotra.instaprice.price.VisibleRow;
import ru.prinotra.instaprice.util.CodePointSpacer;
import ru.prinotra.instapricepro.R;

public final class SkinsListFragment extends ListFragment {
    private ArrayList items;
    private SkinsActivity skinsActivity;
    /**
     * Default set id. The constructor, onViewCreated and onAttach all fall back to or keep 1 when
     * no positive id is given.
     */
    private int skinSetId = 1;

    public SkinsListFragment() {
        this.skinSetId = 1;
        this.items = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.skinsActivity = (SkinsActivity) this.D;
        return layoutInflater.inflate(R.layout.skins_fragment, viewGroup, false);
    }

    @Override
    public final void d(Bundle bundle) {
        super.d(bundle);
        // Stores the current set id so a recreated fragment can find the same set.
        bundle.putInt("skin_id", this.skinSetId);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Bundle.getInt gives 0 for a missing key, so a missing or zero "skin_id" selects set 1;
        // for example, "skin_id" 3 selects set 3.
        if (this.r_2.getInt("skin_id") != 0) {
            this.skinSetId = this.r_2.getInt("skin_id");
        } else {
            this.skinSetId = 1;
        }
        FragmentActivity activity = this.D;
        // The rows are rebuilt from scratch each time the view is created, so recreating the view
        // does not duplicate them.
        this.items = new ArrayList();
        PriceOffer skinSet = LocalizationRepository.getCatalog().findByCode(this.skinSetId);
        ArrayList skins = skinSet.items;
        // A set that is not enabled gets a header row first
        if (!skinSet.isEnabled()) {
            VisibleRow visibleRow = new VisibleRow();
            visibleRow.title = skinSet.subtitle;
            // The hint shows the set's item count, e.g. a set of 12 items passes 12 into the
            // string resource.
            visibleRow.hint = this.f().getString(R.string.skins_count_in_group, Integer.valueOf(skinSet.items.size()));
            visibleRow.enabled = skinSet.isEnabled();
            // The set title is upper-cased and then passed through CodePointSpacer for the
            // subtitle.
            visibleRow.subtitle = CodePointSpacer.spaceCodePoints(skinSet.title.toUpperCase());
            visibleRow.visible = true;
            this.items.add(visibleRow);
        }
        // One row per skin, labelled with that item's unit. A set with n items gives n rows when
        // enabled and n + 1 rows, header first, when not.
        for (int i = 0; i < skins.size(); i++) {
            HiddenRow hiddenRow = new HiddenRow();
            hiddenRow.label = ((PriceItem) skins.get(i)).unit;
            this.items.add(hiddenRow);
        }
        // The set is looked up again here only to pass its hint to the adapter.
        this.setListAdapter(new SkinsAdapter(activity, this.items, this.skinSetId, LocalizationRepository.getCatalog().findByCode(this.skinSetId).hint));
        this.D.findViewById(R.id.btnBack).setOnClickListener(new SkinsListBackListener(this));
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Only enabled sets accept a pick. Because they have no header row, position 0 is the
        // first skin.
        if (LocalizationRepository.getCatalog().findByCode(this.skinSetId).isEnabled()) {
            Activity activity = this.D;
            final Intent intent = new Intent();
            intent.putExtra("skin_set", this.skinSetId);
            intent.putExtra("skin_item", position);
            // The caller gets "skin_set" and the clicked position as "skin_item".
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = this.r_2;
        // A positive id in r_2 replaces the current id; zero or a negative value leaves it
        // unchanged.
        if (bundle.getInt("skin_id") > 0) {
            this.skinSetId = bundle.getInt("skin_id");
        } else if (this.skinSetId > 0) {
            ;
        }
    }
}
