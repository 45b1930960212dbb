/*
 * Wraps each screen's layout under a hidden title bar, injects annotated views and supplies shared
 * helpers. onCreate restores the pending camera file and picture tag, then builds a vertical root
 * holding the title bar and the @ContentView layout, weighted to fill the remaining space. It sets
 * that root as the content, runs Injector, and only then calls the subclass's onViewCreated.
 * Network calls go through request, which wraps HttpUtils between showDi and diDi. resultCode,
 * resultMsg and resultTrue read the server's JSON envelope, and chkPer and isBuy are built on
 * them. The progress dialog and the local broadcast receiver are released in onDestroy.
 */
package com.ly.qinlala.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.UserInfoBean;
import com.ly.qinlala.util.LjUtils;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.config.SQLConfig;
import com.mivovel.io.stored.SQLStored;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Base of every screen: inflates the layout named by @ContentView, fills the @ViewID fields and
 * then calls onViewCreated. Clicks reach things(View) through android:onClick="things" in the
 * layouts. A title bar above the layout shows once setTitle or setBackDrawable is called.
 */
public abstract class BaseAct extends AppCompatActivity {
    /** Action of the app-wide messages; the message itself travels as the extra "action". */
    private static final String MESSAGE = "com.ly.qinlala.MESSAGE";
    /**
     * mContext is the same object as this, kept for subclasses and anonymous inner classes.
     */
    protected Context mContext;
    private LinearLayout titleBar;
    private ImageView titleBack;
    private TextView titleText;
    private BroadcastReceiver receiver;
    /**
     * These are the request codes matched in onActivityResult to tell camera results from gallery
     * results.
     */
    private static final int PICK_CAMERA = 0x5101, PICK_GALLERY = 0x5102;
    /**
     * pictureTag and cameraFile are saved in onSaveInstanceState because this activity may be
     * recreated while the camera or gallery app is in front.
     */
    private String pictureTag;
    private File cameraFile;
    private ProgressDialog progress;
    /**
     * progressCount is the number of pending requests sharing one dialog; the dialog is dismissed
     * only when the count falls back to zero.
     */
    private int progressCount;

    /** Called by isBuy when the current user has bought the product. */
    public interface IBuyBack {
        void yes();
    }

    /** Answer of chkPer: normal() builds the screen, fin() closes it without loading anything. */
    public interface perBack {
        void fin();

        void normal();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The saved values are restored before anything else, so a picture result arriving after
        // recreation still finds its file and tag.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("BaseAct.cameraFile");
            if (cameraPath != null) cameraFile = new File(cameraPath);
            pictureTag = savedInstanceState.getString("BaseAct.pictureTag");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buildTitleBar());
        // Without @ContentView the screen holds only the title bar, and Injector then sets every
        // @ViewID field to null.
        ContentView cv = getClass().getAnnotation(ContentView.class);
        if (cv != null) {
            View content = LayoutInflater.from(this).inflate(cv.value(), root, false);
            // A height of 0 with a weight of 1 makes the content take all the space the title bar
            // leaves.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        // Injection runs after setContentView and before onViewCreated, so subclasses can already
        // use their @ViewID fields in onViewCreated.
        Injector.inject(this, root);
        onViewCreated(savedInstanceState);
    }

    private View buildTitleBar() {
        titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setVisibility(View.GONE);
        // 12 dp converted to pixels; on a screen with density 2 this gives 24 px of padding around
        // the back icon.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleBack = new ImageView(this);
        titleBack.setPadding(pad, pad, pad, pad);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = new TextView(this);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(18);
        titleBar.addView(titleBack);
        titleBar.addView(titleText);
        return titleBar;
    }

    protected abstract void onViewCreated(Bundle savedInstanceState);

    public abstract void things(View v);

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // This works only after onCreate has built the title bar.
        titleText.setText(title);
        titleBar.setVisibility(View.VISIBLE);
    }

    public void setBackDrawable(Drawable drawable) {
        titleBack.setImageDrawable(drawable);
        titleBar.setVisibility(View.VISIBLE);
    }

    public void showToast(String msg) {
        LjUtils.showToast(this, msg);
    }

    /**
     * Sends the request off the UI thread and calls back on it; the request hint, when there is
     * one, shows a progress dialog until the answer comes.
     */
    public void request(HttpParams params, final HttpUtils.OnHttpListener<String> listener) {
        // The hint is read once, so the same value decides both showing the dialog and dismissing
        // it.
        final String hint = params.getRequestHint();
        if (hint != null) showDi(hint);
        HttpUtils.request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header header, String result, boolean success) {
                // The dialog count drops before the listener runs, so a listener that starts
                // another request gets its own dialog.
                if (hint != null) diDi();
                listener.onComplete(p, header, result, success);
            }
        });
    }

    /** True when the server's envelope says the call succeeded. */
    public static boolean resultCode(String json) {
        try {
            // Only a code of "200" counts; optString also turns a numeric 200 into "200". A
            // missing code or JSON that cannot be parsed gives false.
            return "200".equals(new JSONObject(json).optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The server's message in the envelope. */
    public static String resultMsg(String json) {
        try {
            // If desc is missing or empty, or the JSON cannot be parsed, the fixed retry message
            // is returned instead.
            String desc = new JSONObject(json).optString("desc");
            if (!desc.isEmpty()) return desc;
        } catch (Exception ignored) {
        }
        return "请求失败，请稍后重试";
    }

    /** The headers of a logged-in request: the client and the current user. */
    public static void addHeader(HttpParams params) {
        Header header = new Header();
        header.addHeader("ClientIdentity_MT", "_Android");
        // The user id comes from the stored user; when nobody is logged in, it is the id of a
        // fresh UserInfoBean.
        header.addHeader(USER_HEADER, "" + storedUser().getId());
        params.setHeader(header);
    }

    static final String USER_HEADER = "userId";
    static final String HOST = "http://203.0.113.10:80";

    /** The logged-in user as stored now; an empty user when nobody is logged in. */
    static UserInfoBean storedUser() {
        // The first stored row is taken as the current user.
        List<UserInfoBean> users = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        return users.isEmpty() ? new UserInfoBean() : users.get(0);
    }

    public UserInfoBean getUser() {
        return storedUser();
    }

    /** Asks the server whether the current user may use the feature key. */
    public void chkPer(String key, final perBack back) {
        HttpParams params = new HttpParams(HOST + "/permission/check");
        params.addParameter("key", key);
        // The check is sent as an uncached POST, and its loading hint makes request show the
        // dialog while it runs.
        params.post();
        params.noCache();
        params.setRequestHint("加载中 ...");
        addHeader(params);
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header header, String result, boolean success) {
                // Access is granted only when code is "200" and result is true. Otherwise a toast
                // shows the server's message, or a timeout text if the request itself failed, and
                // fin is called.
                if (resultTrue(result)) {
                    back.normal();
                } else {
                    showToast(success ? resultMsg(result) : "连接超时，请稍后重试");
                    back.fin();
                }
            }
        });
    }

    /** Calls back.yes() when the current user has bought the product. */
    public void isBuy(String productId, final IBuyBack back) {
        HttpParams params = new HttpParams(HOST + "/order/isBuy");
        params.addParameter("productId", productId);
        params.post();
        params.noCache();
        addHeader(params);
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header header, String result, boolean success) {
                // Nothing is called when the user has not bought the product or the request
                // failed, so callers hear only of a yes.
                if (resultTrue(result)) back.yes();
            }
        });
    }

    static boolean resultTrue(String json) {
        try {
            // For example, {"code":"200","result":true} gives true, while
            // {"code":"200","result":false} or a missing result gives false.
            return resultCode(json) && new JSONObject(json).optBoolean("result");
        } catch (Exception e) {
            return false;
        }
    }

    public void showDi() {
        showDi("加载中 ...");
    }

    private void showDi(String msg) {
        // On a finishing screen no dialog is shown and the count is not raised, so the later diDi
        // leaves the count unchanged.
        if (isFinishing()) return;
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
        }
        progress.setMessage(msg);
        progressCount++;
        progress.show();
    }

    public void diDi() {
        // The call is ignored when nothing is pending, so the count never goes below zero. For
        // example, two requests raise the count to 2, and the dialog closes only when the second
        // answer arrives.
        if (progressCount > 0 && --progressCount == 0 && progress != null) progress.dismiss();
    }

    /** Takes a photo; onPictureSelected gets its file path and tag. */
    public void openCamera(String tag) {
        pictureTag = tag;
        // Each shot gets a new file name in the cache directory, so earlier photos are not
        // overwritten.
        cameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, "com.ly.qinlala.fileProvider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // This flag lets the camera app write into the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, PICK_CAMERA);
    }

    /** Picks a picture; onPictureSelected gets a local copy's path and the tag. */
    public void openGallery(String tag) {
        pictureTag = tag;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_GALLERY);
    }

    public void onPictureSelected(String outPath, String tag) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString("BaseAct.cameraFile", cameraFile.getPath());
        outState.putString("BaseAct.pictureTag", pictureTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped without calling onPictureSelected.
        if (resultCode != RESULT_OK) return;
        if (requestCode == PICK_CAMERA) {
            // The path is the file that was handed to the camera; cameraFile is restored from
            // saved state if the activity was recreated in the meantime.
            onPictureSelected(cameraFile.getPath(), pictureTag);
        } else if (requestCode == PICK_GALLERY && data != null && data.getData() != null) {
            // If LjUtils.uriToFile returns null, onPictureSelected is not called.
            File file = LjUtils.uriToFile(data.getData(), this);
            if (file != null) onPictureSelected(file.getPath(), pictureTag);
        }
    }

    /** A View, so that calls such as showAtLocation(findViewById(id), ...) resolve. */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View getPullView() {
        // The result is non-null only for screens whose layout contains a view with the id
        // adapterView.
        return findViewById(R.id.adapterView);
    }

    /** Starts receiving the app-wide messages (until onDestroy) in onBroadcastMessage. */
    public void openBroadcastReceiver() {
        // The receiver is registered once; later calls keep the existing one.
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The message is taken from the "action" extra, not from the intent's own action,
                // which is MESSAGE for every delivery.
                onBroadcastMessage(context, intent, intent.getStringExtra("action"));
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(MESSAGE));
    }

    public void sendBroadcastMessage(String action) {
        // The message is delivered only within this process, to receivers opened through
        // openBroadcastReceiver, including the sender's own.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MESSAGE).putExtra("action", action));
    }

    public void onBroadcastMessage(Context context, Intent intent, String action) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so that no dialog window is leaked when the screen closes
        // with a request still pending.
        if (progress != null) progress.dismiss();
        // This matches the single registration made in openBroadcastReceiver.
        if (receiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
