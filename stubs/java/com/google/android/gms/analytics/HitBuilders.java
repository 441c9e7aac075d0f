// Stand-in for Google Analytics' HitBuilders: the timing hit builder.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /**
     * Only category, value and variable are settable; the real builder also has setLabel.
     */
    public static class TimingBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public TimingBuilder() {
            hit.put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            hit.put("&utc", category);
            return this;
        }

        public TimingBuilder setValue(long value) {
            hit.put("&utt", String.valueOf(value));
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            hit.put("&utv", variable);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
