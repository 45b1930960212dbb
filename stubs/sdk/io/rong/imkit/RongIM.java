// Stand-in for RongCloud IMKit's RongIM (a vendor IM service): connect() answers at once, with no
// server: an empty token is refused, any other connects as the user id before its first '@'.
package io.rong.imkit;

import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

public class RongIM {
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            int at = token.indexOf('@');
            callback.onSuccess(at > 0 ? token.substring(0, at) : token);
        }
    }
}
