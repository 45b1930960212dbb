// Stand-in for the AMap 2D map SDK: map controls (nothing is drawn, so nothing to set).
package com.amap.api.maps2d;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
