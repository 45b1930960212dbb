// Stand-in for the UMeng share SDK's WeChat sign-in: answers, on the main thread, the local
// identity of system properties wx.openid, wx.name, wx.iconurl (defaults local-openid,
// 本地用户, empty) with accessToken "local-token".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> m = new HashMap<>();
        m.put("openid", System.getProperty("wx.openid", "local-openid"));
        m.put("accessToken", "local-token");
        m.put("name", System.getProperty("wx.name", "本地用户"));
        m.put("iconurl", System.getProperty("wx.iconurl", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 2, m);
            }
        });
    }
}
