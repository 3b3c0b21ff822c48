package ru.prinotra.instaprice.slidingtab;

/**
 * Colour of the selected-tab indicator for a tab position.
 */
public interface TabColorizer {

    int getIndicatorColor(int position);
}
