// Stand-in for RongCloud CallKit (vendor audio/video calls): no call can be had here, so
// startSingleCall only says so in a toast.
package io.rong.callkit;

import android.content.Context;
import android.widget.Toast;

import io.rong.calllib.RongCallMissedListener;

public class RongCallKit {
    public enum CallMediaType {
        CALL_MEDIA_TYPE_VIDEO
    }

    // No call is ever missed here, so the listener is not kept.
    public static void setRongCallMissedListener(RongCallMissedListener listener) {
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Toast.makeText(context, "视频通话不可用", Toast.LENGTH_SHORT).show();
    }
}
