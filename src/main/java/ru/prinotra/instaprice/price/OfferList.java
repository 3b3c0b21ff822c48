/*
 * Holds price offers and looks one up by its code.
 */
package ru.prinotra.instaprice.price;

import java.util.ArrayList;

public final class OfferList {
	public ArrayList<PriceOffer> offers;

	/**
	 * Scans in list order, so the first matching code wins; returns null if none matches.
	 */
	public final PriceOffer findByCode(int code) {
		PriceOffer offer = null;

		int count = offers.size();
		for(int i=0; i<count; i++) {

			offer = offers.get(i);

			if(offer.code == code) {
				return offer;
			}
		}

		return null;
	}
  
}
