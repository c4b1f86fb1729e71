// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps.UiSettings), which no
// registry serves: the map draws no controls, so it keeps none of these.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
