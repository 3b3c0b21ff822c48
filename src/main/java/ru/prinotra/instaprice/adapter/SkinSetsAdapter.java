package ru.prinotra.instaprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.prinotra.instaprice.billing.BillingManager;
import ru.prinotra.instaprice.price.PriceOffer;
import ru.prinotra.instaprice.util.ResourceUtils;
import ru.prinotra.instapricepro.R;

/**
 * One row per skin set: its image (as tall as the action bar), its name, and either a paid mark
 * or a button with its price that starts its purchase.
 */
public final class SkinSetsAdapter extends ArrayAdapter<PriceOffer> {
    private final int imageSize;

    public SkinSetsAdapter(Context context, ArrayList<PriceOffer> skinSets, int actionBarHeight) {
        super(context, R.layout.row_skinset, skinSets);
        this.imageSize = actionBarHeight;
        BillingManager.offersAdapter = this;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_skinset, parent, false);
        PriceOffer skinSet = getItem(position);
        ImageView image = (ImageView) row.findViewById(R.id.imgSkinSet);
        image.getLayoutParams().width = imageSize;
        image.getLayoutParams().height = imageSize;
        image.setImageResource(ResourceUtils.getResourceId(getContext(), "drawable", skinSet.subtitle));
        ((TextView) row.findViewById(R.id.txtSkinSetName)).setText(skinSet.title);
        row.findViewById(R.id.imgPaid).setVisibility(skinSet.isEnabled() ? View.VISIBLE : View.GONE);
        Button buy = (Button) row.findViewById(R.id.btnBuy);
        buy.setVisibility(skinSet.isEnabled() ? View.GONE : View.VISIBLE);
        // The price from the billing inventory, or the stored one until the inventory has run
        buy.setText(skinSet.to != null ? skinSet.to : skinSet.hint);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManager.startPurchase(position);
            }
        });
        return row;
    }
}
