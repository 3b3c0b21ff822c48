// Stand-in for Google Analytics' Tracker (obfuscated u): sent hits are kept in a list (there is no analytics service here).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class u {
    public final List<Map<String, String>> hits = new ArrayList<>();

    public u(Context context) {
    }

    /** send */
    public void a(Map<String, String> hit) {
        hits.add(new HashMap<>(hit));
    }
}
