// Stand-in for Google Analytics' timing hit builder (short name o).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class o {
    private final Map<String, String> hit = new HashMap<>();

    public o() {
        hit.put("&t", "timing");
    }

    /** The category. */
    public o b(String category) {
        hit.put("&utc", category);
        return this;
    }

    /** The value. */
    public o a(long value) {
        hit.put("&utt", String.valueOf(value));
        return this;
    }

    /** The variable. */
    public o a(String variable) {
        hit.put("&utv", variable);
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
