/*
 * Data for one price offer, with an enabled flag read through isEnabled.
 */
package ru.prinotra.instaprice.price;

import java.util.ArrayList;

public final class PriceOffer {
	public int code;

	public String title;
	public String subtitle;
	public String hint;
	public String note;

	public String from;
	public String to;

	/**
	 * Starts false, so a new offer reports itself as disabled.
	 */
	public Boolean enabled = false;

	public ArrayList items;

	public final Boolean isEnabled() {
		if(enabled) {
			return true;
		}

		return false;
	}
}
