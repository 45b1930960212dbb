package com.ly.qinlala.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.mivovel.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class FileUtils {

    /** First frame of a video (remote URL or local path), or null if it cannot be read. */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http")) {
                r.setDataSource(HttpUtils.route(path), new HashMap<String, String>());
            } else {
                r.setDataSource(path);
            }
            return r.getFrameAtTime();
        } catch (Exception e) {
            L.e("getVideoThumbnail", "" + e.getMessage());
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes bitmap as JPEG into the cache dir and returns its path; a null bitmap gives a dark cover. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
        }
        File file = new File(context.getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            L.e("saveBitmap", "" + e.getMessage());
        }
        return file.getAbsolutePath();
    }
}
