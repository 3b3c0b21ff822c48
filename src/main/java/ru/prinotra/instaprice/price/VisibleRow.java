/*
 * Row kind whose visibility follows its visible field, which defaults to false.
 */
package ru.prinotra.instaprice.price;

public final class VisibleRow extends RowBase {
	public String title;
	public String subtitle;
	public String hint;
	public boolean visible;
	public boolean enabled;
	
	@Override
	public final boolean isVisible() {
		return visible;
	}

}
