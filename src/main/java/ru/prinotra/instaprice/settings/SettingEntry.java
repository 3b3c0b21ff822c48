/*
 * Mutable holder for one settings row: numeric id, key and value.
 */
package ru.prinotra.instaprice.settings;

public final class SettingEntry
{
	public int id;
	public String	key;
	public String	value;
}
