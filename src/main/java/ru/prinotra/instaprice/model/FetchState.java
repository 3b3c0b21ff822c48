/*
 * Mutable holder for fetch flags and a timestamp that starts at -1.
 */
package ru.prinotra.instaprice.model;

final class FetchState
{
	private boolean	hasErrors	= false;
	private boolean	hasResults	= false;
	private long		timestamp	= -1;
}
