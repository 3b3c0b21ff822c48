// Stand-in for Google Analytics' HitBuilders.EventBuilder (obfuscated p): collects the hit's parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {
    private final Map<String, String> params = new HashMap<>();

    public p() {
        params.put("&t", "event");
    }

    /** set */
    public p a(String name, String value) {
        params.put(name, value);
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<>(params);
    }
}
