/*
 * Orders Camera.Size objects widest first; equal widths compare as equal whatever their heights,
 * so Collections.sort keeps their relative order.
 */
package ru.prinotra.instaprice.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class SizeComparator implements Comparator {
    SizeComparator() {
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Camera.Size o1 = (Camera.Size) lhs;
        Camera.Size o2 = (Camera.Size) rhs;
        return o1.width > o2.width ? -1 : o1.width < o2.width ? 1 : 0;
    }
}
