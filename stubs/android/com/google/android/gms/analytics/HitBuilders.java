/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), an outside analytics service:
 * the tracker logs each screen view it is sent and sends nothing anywhere. See README.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }
}
