/*
 * Static helpers used across screens: toasts, WebView setup, a payment popup that dims the
 * activity while open, turning a Uri into a local file for upload, reading the app's version, and
 * drawing QR codes with ZXing. Failures in the file, package and QR helpers are logged or
 * swallowed and reported as null, 0 or "".
 */
package com.ly.qinlala.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ly.qinlala.view.PayPopupwindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Small static helpers shared by the screens.
 */
public class LjUtils {

    public static void showToast(Context context, String msg) {
        // A null context is skipped quietly, so calls from a detached screen do not throw.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Settings for pages that show server rich text (loadData). */
    public static void setWebConfig(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setDefaultTextEncodingName("UTF-8");
        // Setting a plain WebViewClient keeps links loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    /** type is "微信" or "支付宝". */
    public interface IPayBack {
        void payBack(String type);
    }

    /** Payment chooser at the bottom of parent; the popup closes itself before calling back. */
    public static void showPayPop(final Context context, String price, View parent, IPayBack back) {
        PayPopupwindow pop = new PayPopupwindow(context, price, back);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Dimming needs the activity's window, so a non-activity context gets the popup without
        // dimming.
        if (context instanceof Activity) {
            setAlpha((Activity) context, 0.5f);
            // The listener restores full opacity on any dismissal, including the popup closing
            // itself before the callback.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha((Activity) context, 1f);
                }
            });
        }
    }

    private static void setAlpha(Activity activity, float alpha) {
        // The attributes are changed on the fetched object and then set back so the window applies
        // the new alpha.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /** File for upload: file Uris as they are, content Uris copied into the cache dir. Null on failure. */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is taken as a plain path, the same as a file Uri.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        // If openInputStream gives null, the read below throws and the catch returns null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Named like up_<digits>.jpg in the cache dir, falling back to .tmp when the MIME type
            // has no known extension.
            File out = File.createTempFile("up_", ext == null ? ".tmp" : "." + ext, context.getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the copy.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            return out;
        } catch (Exception e) {
            L.e("uriToFile", "" + e.getMessage());
            return null;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Black-on-white QR code of text, or null when text is empty or cannot be encoded. */
    public static Bitmap createQRCodeBitmap(String text, int width, int height) {
        // A zero or negative size would leave no pixels to build a bitmap from, so it returns null
        // as well.
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Quiet border of one module around the code instead of the larger default.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: with width 200, pixel x=3, y=2 lands at 2*200+3=403; set
                    // cells become black, others white.
                    pixels[y * width + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            L.e("createQRCodeBitmap", "" + e.getMessage());
            return null;
        }
    }
}
