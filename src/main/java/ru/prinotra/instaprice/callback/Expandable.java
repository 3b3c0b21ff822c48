/*
 * Lets an object report whether it can be expanded.
 */
package ru.prinotra.instaprice.callback;

public interface Expandable {

	boolean isExpandable();

}
