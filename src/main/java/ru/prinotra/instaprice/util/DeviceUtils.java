/*
 * Answers platform questions by comparing Build.VERSION.SDK_INT with a fixed API level, so a
 * device at exactly that level passes; isTablet tests the screen size class instead. Some checks
 * share a threshold: HTTP connection support and camera count both start at Gingerbread, and
 * Honeycomb and dialog style both start at Honeycomb.
 */
package ru.prinotra.instaprice.util;

import android.content.res.Configuration;
import android.os.Build;

/**
 * Platform checks by API level; isTablet reads the screen size class from the shared resources.
 */
public final class DeviceUtils {

    public static boolean isAtLeastHoneycombMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHttpUrlConnectionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isTablet() {
        // The mask keeps only the size bits (small 1, normal 2, large 3, xlarge 4), so both large
        // and xlarge screens count as tablets.
        return (ResourcesHolder.resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean supportsCameraCount() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean supportsRelativeDrawables() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean useDialogStyle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
