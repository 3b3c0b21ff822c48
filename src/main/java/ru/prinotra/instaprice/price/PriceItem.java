/*
 * Plain data for one cover item; the factory uses value as a layout name.
 */
package ru.prinotra.instaprice.price;

public final class PriceItem
{
	public String name;
	public String symbol;
	public String unit;
	public int position;
	public String value;
	public int kind;
}
