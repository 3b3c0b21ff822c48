/*
 * Builds batches of ten price rows for a PhotoPagerAdapter from the cover items and the profile
 * stored in InstapriceDatabase. buildRows picks a per-mode method. That method loads the mode's
 * items, makes one PriceRowBuilder and ten font sets, and builds row i from item i's layout name
 * with font set i. The built views are appended to the adapter's views list, and the same adapter
 * is returned. The database helper is created once in the constructor and used by every call, and
 * the container is changed in place.
 */
package ru.prinotra.instaprice.price;

import android.content.Context;

import java.util.ArrayList;

import ru.prinotra.instaprice.adapter.PhotoPagerAdapter;
import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.model.Profile;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instaprice.typeface.FontSetA;
import ru.prinotra.instaprice.typeface.FontSetB;
import ru.prinotra.instaprice.typeface.FontSetC;
import ru.prinotra.instaprice.typeface.FontSetD;
import ru.prinotra.instaprice.typeface.FontSetE;
import ru.prinotra.instaprice.typeface.FontSetF;
import ru.prinotra.instaprice.typeface.FontSetG;
import ru.prinotra.instaprice.typeface.FontSetH;
import ru.prinotra.instaprice.typeface.FontSetI;
import ru.prinotra.instaprice.typeface.FontSetJ;

public final class PriceRowFactory {
	
	/**
	 * Used to create the database helper, the settings caches, the builders and every font set.
	 */
	Context context;
	/**
	 * Receives every built row view; buildRows returns this same object.
	 */
	PhotoPagerAdapter container;
	InstapriceDatabase dataSource;

	/**
	 * Holds -1 from construction until the first buildRows call, then the last mode passed in.
	 */
	int lastType;
	/**
	 * Passed to every PriceRowBuilder as its screenWidth.
	 */
	public int screenWidth;

	public PriceRowFactory(Context context, PhotoPagerAdapter container, int screenWidth) {
		this.context = context;
		this.container = container;
		this.screenWidth = screenWidth;

		// One database helper serves the factory's whole life and supplies both the items and the
		// profile on every call.
		this.dataSource = new InstapriceDatabase(this.context);
		lastType = -1;
	}

	/**
	 * An empty result is turned into null, so callers test one value and their row loops then
	 * build nothing.
	 */
	private ArrayList<PriceItem> loadItems(int mode) {
		ArrayList<PriceItem> items = this.dataSource.loadCoverItems(mode);

		int count = items.size();
		if(count <= 0) {
			return null;
		}
		
		return items;
	}

	/**
	 * Modes 1 to 9 each build their rows with the same ten font sets, and any other value falls
	 * back to mode 1. Views go after any the container already holds,
	 * so each call adds ten more.
	 */
	public final PhotoPagerAdapter buildRows(int mode){
		PriceViewHolder[] holders;

		// Every branch yields an array of length ten, with null entries wherever no row was built.
		switch(mode) {
		case 1:
			holders = buildTypeOne(mode);
			break;
		case 2:
			{
				// Same steps as the buildType methods, written inline for mode 2.
				ArrayList<PriceItem> items = loadItems(mode);

				holders = new PriceViewHolder[10];

				Profile profile = dataSource.loadProfile();
				PriceItem item;

				SettingsCache settings = new SettingsCache(context);
				// The screen width, not mode, is passed to the builder.
				PriceRowBuilder builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);

				/** Populate Fonts **/
				ArrayList<FontSet> fonts = new ArrayList<FontSet>();
				// The list order is FontSetA, FontSetC to FontSetJ, then FontSetB. Row i takes
				// fonts.get(i), so row 1 gets FontSetC and row 9 gets FontSetB. Reordering changes every row's
				// look.
				fonts.add(new FontSetA(context));
				fonts.add(new FontSetC(context));
				fonts.add(new FontSetD(context));
				fonts.add(new FontSetE(context));
				fonts.add(new FontSetF(context));
				fonts.add(new FontSetG(context));
				fonts.add(new FontSetH(context));
				fonts.add(new FontSetI(context));
				fonts.add(new FontSetJ(context));
				fonts.add(new FontSetB(context));

				// Needs at least ten cover items, or none, which leaves every row null. item.value
				// names the layout resource for row i.
				for(int i=0; items != null && i<10; i++) {
					item = items.get(i);
					holders[i] = builder.buildRow(item.value, fonts.get(i));
				}
				break;
			}
		case 3:
			holders = buildTypeThree(mode);
			break;
		case 4:
			holders = buildTypeFour(mode);
			break;
		case 5:
			holders = buildTypeFive(mode);
			break;
		case 6:
			holders = buildTypeSix(mode);
			break;
		case 7:
			holders = buildTypeSeven(mode);
			break;
		case 8:
			holders = buildTypeEight(mode);
			break;
		case 9:
			holders = buildTypeNine(mode);
			break;
		default:
			// The unknown mode itself, not 1, is passed on, so items are loaded for that mode; if
			// none come back, no rows are built.
			holders = buildTypeOne(mode);
		}

		// Reading root from a null holder throws, and the catch skips that slot, so only built
		// rows are added and they keep their order. Example: with no items for the mode, all ten
		// entries are null and the views list is unchanged.
		for(int i=0; i<holders.length; i++) {
			PriceViewHolder holder = holders[i];
			try {
					// append the row's view at the end of the container's view list
					this.container.views.add(this.container.views.size(), holder.root);
			}catch(Exception ex) {
				continue;
			}
		}

		lastType = mode;

		return this.container;
	}

	/**
	 * Handles mode 1 and unknown modes with ten rows. It needs at
	 * least ten items for the mode, or none, which leaves every row null. One SettingsCache and
	 * one profile load serve all ten rows.
	 */
	private PriceViewHolder[] buildTypeOne(int mode) {

		// Items are loaded first; a null result skips the row loop, but the profile, the settings
		// and the fonts are still created.
		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;

		holders = new PriceViewHolder[10];

		// The profile may be null; buildRow then sets no texts but still clips them and applies
		// the fonts.
		Profile profile = dataSource.loadProfile();
		PriceItem item;

		// A fresh SettingsCache per call, shared by all ten rows of this batch.
		settings = new SettingsCache(context);

		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);
		
		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		// Same A, C to J, B order as the other sets, so row 9 gets FontSetB.
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// Example: row 0 uses items.get(0).value as its layout and FontSetA, and row 9 uses the
		// tenth item and FontSetB. Items past the tenth are ignored.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne, for skin set 3.
	 */
	private PriceViewHolder[] buildTypeThree(int mode) {

		// Reached from buildRows only for mode 3, so the items loaded here are always mode 3's.
		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;
		
		holders = new PriceViewHolder[10];
		
		Profile profile = dataSource.loadProfile();
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);
		PriceItem item;

		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// items is not reassigned inside the loop, so the null test alone decides whether any row
		// is built.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne, for skin set 4.
	 */
	private PriceViewHolder[] buildTypeFour(int mode) {

		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;
		
		holders = new PriceViewHolder[10];
		
		// Each call asks the database helper for the profile again instead of keeping one between
		// batches.
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);
		
		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// With, say, seven items, items.get(7) throws IndexOutOfBoundsException; nothing catches
		// it here, so it leaves buildRows before any view is added.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne, for skin set 5.
	 */
	private PriceViewHolder[] buildTypeFive(int mode) {

		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;
		
		// The ten slots, the ten font sets and the loop bound of 10 must change together, or
		// fonts.get(i) runs past the list or slots stay empty.
		holders = new PriceViewHolder[10];
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		
		settings = new SettingsCache(context);
		
		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);
		
		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// Each row gets its own view, inflated by builder.buildRow; no view is shared between
		// slots.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne, for skin set 6.
	 */
	private PriceViewHolder[] buildTypeSix(int mode) {

		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;
		
		holders = new PriceViewHolder[10];
		
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		
		// buildRow reads the twoCurrency and hideLogo switches through this cache, so all ten rows
		// see the same values.
		settings = new SettingsCache(context);
		
		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);
		
		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// The order of rows in holders is the order in which buildRows appends them to the
		// container.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne, for skin set 7.
	 */
	private PriceViewHolder[] buildTypeSeven(int mode) {

		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;
		
		holders = new PriceViewHolder[10];
		
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		
		settings = new SettingsCache(context);
		
		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);
		
		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		// Ten FontSet objects are created on every call, even when there are no items and no row
		// gets built.
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// Example for mode 7 with ten items: slot 5 takes the sixth item's layout and FontSetG,
		// the sixth font in the list.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne, for skin set 8.
	 */
	private PriceViewHolder[] buildTypeEight(int mode) {

		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;
		
		holders = new PriceViewHolder[10];
		Profile profile = dataSource.loadProfile();
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);
		PriceItem item;

		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// Errors after inflation are caught inside buildRow, so the slot still gets a holder; an
		// error while inflating the layout is not caught there and propagates.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne, for skin set 9.
	 */
	private PriceViewHolder[] buildTypeNine(int mode) {

		ArrayList<PriceItem> items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList<FontSet> fonts;
		
		holders = new PriceViewHolder[10];
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.screenWidth);

		/** Populate Fonts **/
		fonts = new ArrayList<FontSet>();
		fonts.add(new FontSetA(context));
		fonts.add(new FontSetC(context));
		fonts.add(new FontSetD(context));
		fonts.add(new FontSetE(context));
		fonts.add(new FontSetF(context));
		fonts.add(new FontSetG(context));
		fonts.add(new FontSetH(context));
		fonts.add(new FontSetI(context));
		fonts.add(new FontSetJ(context));
		fonts.add(new FontSetB(context));
		
		// After this returns, buildRows appends the root of each non-null holder and records 9 as
		// the last mode.
		for(int i=0; items != null && i<10; i++) {
			item = items.get(i);
			holders[i] = builder.buildRow(item.value, fonts.get(i));
		}
		
		return holders;
	}

}
