// Stand-in for the AMap location SDK (a device): startLocation() reports, on the main thread,
// the position given by system properties amap.latitude, amap.longitude, amap.province,
// amap.adCode, amap.address; amap.fail=true reports an error instead.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(read());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Posts one report only and ignores the option's interval, unlike the AMap SDK, which by
     * default keeps locating at that interval until stopLocation.
     */
    public void startLocation() {
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation read() {
        AMapLocation l = new AMapLocation("lbs");
        if (Boolean.getBoolean("amap.fail")) {
            l.errorCode = 12;
            l.errorInfo = "location failed (amap.fail=true)";
            return l;
        }
        l.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "39.92")));
        l.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "116.46")));
        l.province = System.getProperty("amap.province", "北京市");
        l.adCode = System.getProperty("amap.adCode", "110105");
        l.address = System.getProperty("amap.address", "北京市朝阳区建国路1号");
        return l;
    }
}
