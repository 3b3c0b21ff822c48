package ru.prinotra.instaprice.price;

import android.content.Context;

import java.util.ArrayList;

import ru.prinotra.instaprice.model.Profile;
import ru.prinotra.instaprice.settings.SettingsCache;

/**
 * Builds ten price rows for a chosen template mode and appends their views to the pager adapter.
 */
public final class PriceRowFactory {
	
	Context context;
	/**
	 * Receives the built rows, whose views list is appended to directly.
	 */
	ru.prinotra.instaprice.adapter.PhotoPagerAdapter container;
	ru.prinotra.instaprice.database.InstapriceDatabase dataSource;

	int lastType;
	/**
	 * Passed to every PriceRowBuilder as its mode.
	 */
	public int priceType;

	public PriceRowFactory(Context context, ru.prinotra.instaprice.adapter.PhotoPagerAdapter container, int priceType) {
		this.context = context;
		this.container = container;
		this.priceType = priceType;

		// Each factory creates its own database helper from the given context.
		this.dataSource = new ru.prinotra.instaprice.database.InstapriceDatabase(this.context);
		// Stays -1 until buildRows first completes; after that it holds the last mode built.
		lastType = -1;
	}

	/**
	 * Returns null, not an empty list, when the mode has no cover items.
	 */
	private ArrayList loadItems(int mode) {
		ArrayList items = this.dataSource.loadCoverItems(mode);

		int count = items.size();
		if(count <= 0) {
			return null;
		}
		
		return items;
	}

	/**
	 * Modes 1 to 9 each pick a font set package, and any other value falls back to mode 1. Mode 1
	 * uses fontsettwo and mode 2 uses fontsetone. Views go after any the container already holds,
	 * so each call adds ten more.
	 */
	public final ru.prinotra.instaprice.adapter.PhotoPagerAdapter buildRows(int mode){
		PriceViewHolder[] holders;

		switch(mode) {
		case 1:
			holders = buildTypeOne(mode);
			break;
		case 2:
			{
				// Same steps as the buildType methods, written inline for mode 2 with the
				// fontsetone variants.
				ArrayList items = loadItems(mode);

				holders = new PriceViewHolder[10];

				Profile profile = dataSource.loadProfile();
				PriceItem item;

				SettingsCache settings = new SettingsCache(context);
				// priceType, not mode, is passed as the builder's mode.
				PriceRowBuilder builder = new PriceRowBuilder(context, settings, profile, this.priceType);

				/** Populate Fonts **/
				ArrayList fonts = new ArrayList();
				// The list order is One, Three to Ten, then Two. Row i takes fonts.get(i), so row
				// 1 gets VariantThree and row 9 gets VariantTwo. Reordering changes every row's
				// look.
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
				fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));

				// Needs at least ten cover items, or none, which leaves every row null. item.value
				// names the layout resource for row i.
				for(int i=0; items != null && i<10; i++) {
					item = (PriceItem) items.get(i);
					holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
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
			holders = buildTypeOne(mode);
		}

		// Views are added in row order, so pager position i shows row i when the list started
		// empty. A row whose add throws, such as a null holder, is skipped instead of stopping the
		// rest.
		for(int i=0; i<holders.length; i++) {
			PriceViewHolder holder = holders[i];
			try {
					// append the row's view at the end of the container's view list
					this.container.views.add(this.container.views.size(), holder.root);
			}catch(Exception ex) {
				continue;
			}
		}

		// Recorded only after every row has been appended.
		lastType = mode;

		return this.container;
	}

	/**
	 * Handles mode 1 and unknown modes with ten rows using the fontsettwo variants. It needs at
	 * least ten items for the mode, or none, which leaves every row null. One SettingsCache and
	 * one profile load serve all ten rows.
	 */
	private PriceViewHolder[] buildTypeOne(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;

		holders = new PriceViewHolder[10];

		Profile profile = dataSource.loadProfile();
		PriceItem item;

		settings = new SettingsCache(context);

		builder = new PriceRowBuilder(context, settings, profile, this.priceType);
		
		/** Populate Fonts **/
		fonts = new ArrayList();
		// Same One, Three to Ten, Two order as the other sets, so row 9 gets VariantTwo.
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		// Row i pairs item i's value, used as the layout name, with font set i. Items beyond the
		// tenth are ignored.
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne but with the fontsetthree variants.
	 */
	private PriceViewHolder[] buildTypeThree(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;
		
		holders = new PriceViewHolder[10];
		
		Profile profile = dataSource.loadProfile();
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.priceType);
		PriceItem item;

		/** Populate Fonts **/
		fonts = new ArrayList();
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne but with the fontsetfour variants.
	 */
	private PriceViewHolder[] buildTypeFour(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;
		
		holders = new PriceViewHolder[10];
		
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.priceType);
		
		/** Populate Fonts **/
		fonts = new ArrayList();
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne but with the fontsetfive variants.
	 */
	private PriceViewHolder[] buildTypeFive(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;
		
		holders = new PriceViewHolder[10];
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		
		settings = new SettingsCache(context);
		
		builder = new PriceRowBuilder(context, settings, profile, this.priceType);
		
		/** Populate Fonts **/
		fonts = new ArrayList();
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne but with the fontsetsix variants.
	 */
	private PriceViewHolder[] buildTypeSix(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;
		
		holders = new PriceViewHolder[10];
		
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		
		settings = new SettingsCache(context);
		
		builder = new PriceRowBuilder(context, settings, profile, this.priceType);
		
		/** Populate Fonts **/
		fonts = new ArrayList();
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne but with the fontsetseven variants.
	 */
	private PriceViewHolder[] buildTypeSeven(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;
		
		holders = new PriceViewHolder[10];
		
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		
		settings = new SettingsCache(context);
		
		builder = new PriceRowBuilder(context, settings, profile, this.priceType);
		
		/** Populate Fonts **/
		fonts = new ArrayList();
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne but with the fontseteight variants.
	 */
	private PriceViewHolder[] buildTypeEight(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;
		
		holders = new PriceViewHolder[10];
		Profile profile = dataSource.loadProfile();
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.priceType);
		PriceItem item;

		/** Populate Fonts **/
		fonts = new ArrayList();
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}
	/**
	 * Same as buildTypeOne but with the fontsetnine variants.
	 */
	private PriceViewHolder[] buildTypeNine(int mode) {

		ArrayList items = loadItems(mode);

		PriceViewHolder[] holders;
		PriceRowBuilder builder;
		SettingsCache settings;
		ArrayList fonts;
		
		holders = new PriceViewHolder[10];
		Profile profile = dataSource.loadProfile();
		PriceItem item;
		settings = new SettingsCache(context);
		builder = new PriceRowBuilder(context, settings, profile, this.priceType);

		/** Populate Fonts **/
		fonts = new ArrayList();
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetA(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetC(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetD(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetE(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetF(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetG(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetH(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetI(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetJ(context));
		fonts.add(new ru.prinotra.instaprice.typeface.FontSetB(context));
		
		for(int i=0; items != null && i<10; i++) {
			item = (PriceItem) items.get(i);
			holders[i] = builder.buildRow(item.value, (FontSet)fonts.get(i));
		}
		
		return holders;
	}

}
