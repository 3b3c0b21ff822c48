// Stand-in for Google Analytics' Tracker (obfuscated u): there is no analytics service here, so sent hits go nowhere.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Map;

public class u {
    public u(Context context) {
    }

    /** send */
    public void a(Map<String, String> hit) {
    }
}
