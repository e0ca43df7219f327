// Stand-in for the ad SDK's playlist: the placement it answers and the ad contents to try in order.
package com.millennialmedia.internal;

import java.util.List;

public class AdPlaylist {
    private final String placementId;
    private final List<String> items;

    public AdPlaylist(String placementId, List<String> items) {
        this.placementId = placementId;
        this.items = items;
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<String> getItems() {
        return items;
    }
}
