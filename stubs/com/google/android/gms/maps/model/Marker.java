// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model.Marker), which no registry
// serves: a marker that GoogleMap.addMarker put on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final LatLng position;

    public Marker(MarkerOptions options) {
        title = options.getTitle();
        position = options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
