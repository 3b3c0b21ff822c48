/*
 * Row kind whose visibility check always reports false, unlike VisibleRow.
 */
package ru.prinotra.instaprice.price;

public final class HiddenRow extends RowBase {
	public String label;

	@Override
	public final boolean isVisible() {
		return false;
	}

}
