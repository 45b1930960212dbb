package com.ly.qinlala.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivovel.net.HttpUtils;

public class Tools {

    /**
     * Loads a remote URL or a local file path into iv. Null, "" and "null" clear the view.
     */
    public static void loadImage(Context context, String url, ImageView iv) {
        if (context == null || iv == null) {
            return;
        }
        String model = null;
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            model = url.startsWith("http") ? HttpUtils.route(url) : url;
        }
        Glide.with(context).load(model).into(iv);
    }
}
