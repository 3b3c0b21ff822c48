/*
 * Measures the screen once and caches the width and height in static fields. The getters return 0
 * until updateScreenSize stores a nonzero size. The size comes from the first of these that gives
 * nonzero values: the usable display metrics, Display.getSize or getWidth/getHeight, reflective
 * getRawWidth/getRawHeight, the visible decor frame, and finally the resource display metrics.
 */
package ru.prinotra.instaprice.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public final class ScreenMetrics {

    private static int screenHeight = 0;
    private static int screenWidth = 0;
    private static int statusBarHeight;

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void updateScreenSize(Activity activity) {

        // After both values are nonzero, later calls return at once, so a rotation does not update
        // the cache.
        if (screenWidth != 0 && screenHeight != 0) return;

        // Difference between the real display height and the usable height
        final boolean hasRealMetrics = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        if (hasRealMetrics) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int usableHeight = dm.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            final int realHeight = dm.heightPixels;
            // This is the real height minus the usable height, for example 1920 − 1794 = 126. It
            // is 0 when the real height is not larger, or below API 17.
            statusBarHeight = realHeight > usableHeight ? (realHeight - usableHeight) : 0;
        } else {
            statusBarHeight = 0;
        }

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;

        // These are usable metrics, so the height difference measured above is left out.
        if (width != 0 && height != 0) {
            screenHeight = height;
            screenWidth = width;
            return;
        }
        final Point realSize = new Point();
        // getSize is used on newer devices, and the older getWidth/getHeight pair below it
        // otherwise.
        if (DeviceUtils.isAtLeastHoneycombMr2()) {
            display.getSize(realSize);

            screenWidth = realSize.x;
            screenHeight = realSize.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        if (screenWidth > 0 && screenHeight > 0) {
            return;
        }

        try {
            // If reflection fails, the earlier zero or negative values stay. If only getRawHeight
            // fails, the width is still updated.
            screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception ignored) {
        }

        if (screenWidth > 0 && screenHeight > 0) {
            return;
        }

        final Rect rect = new Rect();
        // This is the window's visible frame, so it can be smaller than the display.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        screenWidth = rect.width();
        screenHeight = rect.height();

        if (screenWidth > 0 && screenHeight > 0) {
            return;
        }

        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        // This last fallback is stored even if it is zero, and then later calls measure again.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
