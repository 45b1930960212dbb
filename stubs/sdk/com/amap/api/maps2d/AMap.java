// Stand-in for the AMap 2D map SDK: keeps the markers, camera, my-location style and listeners
// the code sets. The my-location layer reports the position of system properties amap.latitude
// and amap.longitude (none when amap.fail=true). A tap on the open info window is an info-window click.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle;
    private OnMyLocationChangeListener myLocationListener;
    private OnInfoWindowClickListener infoListener;
    private InfoWindowAdapter infoAdapter;
    private OnCameraChangeListener cameraListener;
    private View infoView;
    private Marker infoMarker;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (myLocationListener == null || Boolean.getBoolean("amap.fail")) {
                return;
            }
            Location l = new Location("lbs");
            l.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "39.92")));
            l.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "116.46")));
            myLocationListener.onMyLocationChange(l);
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        // one plain map type here
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        myLocationListener = l;
    }

    /**
     * Posts one fix for each enable, unlike AMap, which keeps updating the my-location layer for
     * as long as it is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        handler.removeCallbacks(fix);
        if (enabled) {
            handler.post(fix);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        // no marker is drawn to tap
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
        infoListener = l;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter a) {
        infoAdapter = a;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        // no map is drawn to tap
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraListener = l;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    // Only the tests call this: no view shows the markers, so they have no other way to reach them.
    public List<Marker> getMapScreenMarkers() {
        // Returns every added marker whatever the camera shows, unlike AMap, which returns only
        // the markers in the visible area.
        return new ArrayList<>(markers);
    }

    public void clear() {
        showInfoWindow(null);
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    /**
     * The camera jumps at once, and both change callbacks and onFinish run on the calling thread
     * before this method returns. durationMs is ignored, unlike AMap, which animates over that
     * time and calls onFinish when the animation ends.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        camera = update.apply(camera);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** For Marker: shows the adapter's view over the map (null hides it); a tap on it is an info-window click. */
    public void showInfoWindow(final Marker marker) {
        if (infoView != null) {
            view.removeView(infoView);
            infoView = null;
        }
        infoMarker = marker;
        if (marker == null || infoAdapter == null) {
            return;
        }
        View v = infoAdapter.getInfoWindow(marker);
        infoView = v != null ? v : infoAdapter.getInfoContents(marker);
        if (infoView != null) {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoListener != null) {
                        infoListener.onInfoWindowClick(marker);
                    }
                }
            });
            view.addView(infoView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
    }

    public void hideInfoWindow(Marker marker) {
        if (infoMarker == marker) {
            showInfoWindow(null);
        }
    }
}
