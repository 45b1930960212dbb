// Stand-in for the AMap 2D map SDK: a camera move, applied by AMap.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public final class CameraUpdate {
    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition c) {
        return position != null ? position : new CameraPosition(c.target, zoom, c.tilt, c.bearing);
    }
}
