/*
 * Base for row kinds, each of which decides whether it is visible.
 */
package ru.prinotra.instaprice.price;

public abstract class RowBase {

	public abstract boolean isVisible();


}
