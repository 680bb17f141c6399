// Stand-in for Google Analytics (an analytics service that can't be reached here): it keeps the hits it is sent.
package com.google.android.gms.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    public final String trackingId;
    public boolean autoActivityTracking;
    public final List<Map<String, String>> sentHits = new CopyOnWriteArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void send(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
