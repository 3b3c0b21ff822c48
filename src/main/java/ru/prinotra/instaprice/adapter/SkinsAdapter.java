/*
 * Shows a skin set as two kinds of rows: an item's isVisible flag picks the header layout or the
 * skin layout, and the same flag decides the view type, so recycled views fit. Header fields come
 * from a VisibleRow and skin images from a HiddenRow's label, both resolved as drawable names. The
 * hint given at construction appears on every header.
 */
package ru.prinotra.instaprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.prinotra.instaprice.price.HiddenRow;
import ru.prinotra.instaprice.price.RowBase;
import ru.prinotra.instaprice.price.VisibleRow;
import ru.prinotra.instaprice.util.ResourceUtils;
import ru.prinotra.instapricepro.R;

/**
 * Rows of one skin set: a visible header row (image, name, skins count and the set's hint: its
 * stored price, or its product title once the inventory has run), then one image per skin.
 */
public final class SkinsAdapter extends ArrayAdapter<RowBase> {
    private final String hint;

    public SkinsAdapter(Context context, ArrayList<RowBase> rows, int skinSetId, String hint) {
        super(context, R.layout.row_skin, rows);
        this.hint = hint;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, one for each layout, so the list never hands a header view to a skin row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isVisible() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowBase item = getItem(position);
        // A recycled view is reused without checking its layout; this works because
        // getItemViewType keeps visible and hidden rows in separate recycling pools.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                .inflate(item.isVisible() ? R.layout.row_skin_header : R.layout.row_skin, parent, false);
        if (item.isVisible()) {
            VisibleRow header = (VisibleRow) item;
            ((ImageView) row.findViewById(R.id.imgSkinSet)).setImageResource(
                    ResourceUtils.getResourceId(getContext(), "drawable", header.title));
            ((TextView) row.findViewById(R.id.txtSkinSetName)).setText(header.subtitle);
            ((TextView) row.findViewById(R.id.txtSkinsCount)).setText(header.hint);
            ((TextView) row.findViewById(R.id.txtSkinSetHint)).setText(hint);
        } else {
            ((ImageView) row.findViewById(R.id.imgSkin)).setImageResource(
                    ResourceUtils.getResourceId(getContext(), "drawable", ((HiddenRow) item).label));
        }
        return row;
    }
}
