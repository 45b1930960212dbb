// Stand-in for Tencent LiteAV's TXLivePusher (vendor live push): no camera and no stream here;
// every call succeeds and nothing is sent (the app sets no push listener, so none is told).
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public int startPusher(String rtmpUrl) {
        return 0;
    }

    public void stopPusher() {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public void switchCamera() {
    }
}
