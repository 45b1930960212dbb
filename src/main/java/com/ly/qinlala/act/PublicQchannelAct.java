/*
 * Lets the user write text, attach up to nine images or one video picked through Matisse, and
 * publish them as a dynamic post. Picks gather in mSelected, which the grid adapter displays, and
 * the isPic and isVideo flags record the last picked media kind so images and videos are not
 * mixed. On send, sendPic uploads every selected item and collects the returned addresses in
 * savePath in selection order. sendData then posts the joined image addresses, or for a video goes
 * through getFiPic, which builds and uploads a thumbnail, and then loadVi. Each failure branch in
 * the callbacks ends in loadDef and each final success in loadSec.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.SelPicAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.FileLoadBean;
import com.ly.qinlala.util.FileUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.MyLoad;
import com.ly.qinlala.view.SelPicPopupwindow;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 发布 亲渠
 *
 */
@ContentView(R.layout.act_publicqchannel)
public class PublicQchannelAct extends BaseAct {

    /**
     * Callback handed to SelPicAdapter; its back() implementation opens the popup that chooses
     * between images and video.
     */
    public interface ISelPic {
        void back();
    }

    ///选择图片完成的回调
    public interface ISelPicBack {
        void backImg();

        void backVideo();
    }

    /**
     * Text sent as the "deail" parameter of the post; send_p refuses to start while its trimmed
     * value is empty.
     */
    @ViewID(R.id.et_content)
    EditText et_content;      //内容
    @ViewID(R.id.gridview)
    GridView gridView;       //图片数据
    /**
     * Built once in onViewCreated over mSelected; its getData() is the list sendPic uploads and
     * the count the pickers check.
     */
    private SelPicAdapter selPicAdapter;
    private SelPicPopupwindow selPicPopupwindow;
    SweetAlertDialog pDialog;
    /**
     * Every picked Uri, images or one video, accumulated across picker runs and de-duplicated
     * after each result.
     */
    private List<Uri> mSelected = new ArrayList<>();
    /**
     * Server addresses returned by the uploads, in selection order; loadDef clears it so a retry
     * starts empty.
     */
    private List<String> savePath = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell an image pick from a video pick.
     */
    public static final int REQUEST_CODE_CHOOSE = 205;
    public static final int REQUEST_CODE_CHOOSE_VIDEO = 206;
    /**
     * Mutually exclusive flags set in onActivityResult; both are reset by back() only while the
     * adapter holds no items.
     */
    private Boolean isPic = false;
    private Boolean isVideo = false;
    /**
     * Holds the uploaded thumbnail's server address, sent as "firstFigure" by loadVi.
     */
    String vipath = "";
    /**
     * Local path of the saved thumbnail bitmap, deleted at the end of loadVi.
     */
    String thumbPath = "";


    /**
     * 事件
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:  //关闭
                finish();
                break;
            case R.id.send_p:  //分享
                // Checks run in order: non-blank text first, then at least one attached item, and
                // a single video also counts as an item.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入分享内容");
                } else {
                    if (selPicAdapter.getData().size() == 0) {
                        LjUtils.showToast(mContext, "请至少选择一张图片");
                    } else {
                        sendPic();
                    }
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
    }

    /**
     * A fresh dialog is built on every send because loadDef and loadSec switch the previous one to
     * an error or success type.
     */
    private void initDialg() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("努力上传中");
        pDialog.setCancelable(false);
    }

    private void setAdapter() {
        selPicAdapter = new SelPicAdapter(mContext, mSelected, iSelPic);
        gridView.setAdapter(selPicAdapter);
    }

    ISelPic iSelPic = new ISelPic() {
        @Override
        public void back() {
            // Clearing the flags only when nothing is attached lets the user switch between images
            // and video once every item is removed.
            if (selPicAdapter.getData().size() == 0) {
                isPic = false;
                isVideo = false;
            }
            selPicPopupwindow = new SelPicPopupwindow(mContext, iSelPicBack);
            selPicPopupwindow.showAtLocation(findViewById(R.id.pul_qch_layout), Gravity.BOTTOM, 0, 0);
            // Dims the activity window to half opacity while the popup is shown; the dismiss
            // listener below restores full opacity.
            setBackgroundAlpha(0.5f);
            //添加pop窗口关闭事件
            selPicPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
    };

    ISelPicBack iSelPicBack = new ISelPicBack() {
        @Override
        public void backImg() {
            // Adding images is refused while a video is attached.
            if (isVideo) {
                LjUtils.showToast(mContext, "不能同时选择图片和视频");
            } else {
                Matisse.from(PublicQchannelAct.this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.ly.qinlala.fileProvider"))
                        .maxSelectable(9 - selPicAdapter.getData().size())
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyLoad())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        }

        @Override
        public void backVideo() {
            // Adding a video is refused while images are attached.
            if (isPic) {
                LjUtils.showToast(mContext, "不能同时选择图片和视频");
            } else {
                int size = selPicAdapter.getData().size();
                // Because isPic is false on this path, a size of 1 means a video is already
                // attached, so a second one is refused.
                if (size != 1) {
                    Matisse.from(PublicQchannelAct.this)
                            .choose(MimeType.ofVideo())
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new MyLoad())
                            .forResult(REQUEST_CODE_CHOOSE_VIDEO);
                } else {
                    LjUtils.showToast(mContext, "视频只能发送一条哟");
                }
            }
        }
    };


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled picker leaves the flags and list untouched, since both branches require
        // RESULT_OK.
        if ((requestCode == REQUEST_CODE_CHOOSE) && (resultCode == RESULT_OK)) {
            isPic = true;
            isVideo = false;
            List<Uri> da = Matisse.obtainResult(data);
            mSelected.addAll(da);
            // Picking the same image again in a later run would add it twice without this pass.
            removeDuplicate(mSelected);
            selPicAdapter.setData(mSelected);
            Log.e("图片>>>>>>>", "mSelected: " + mSelected);
        } else if ((requestCode == REQUEST_CODE_CHOOSE_VIDEO) && (resultCode == RESULT_OK)) {
            isVideo = true;
            isPic = false;
            List<Uri> da = Matisse.obtainResult(data);
            mSelected.addAll(da);
            removeDuplicate(mSelected);
            selPicAdapter.setData(mSelected);
            Log.e("视频>>>>>>>", "mSelected: " + mSelected);
        }
    }

    //去重
    public static List removeDuplicate(List list) {
        for (int i = 0; i < list.size() - 1; i++) {
            // j walks from the end toward i, so a removal only shifts elements that have already
            // been checked.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /***
     * 发送图片
     */
    private void sendPic() {
        initDialg();
        pDialog.show();
        final List<Uri> loadList = selPicAdapter.getData();
        // Upload responses may return in any order, so each result is stored at its own index and
        // the joined order follows the selection, not arrival.
        final String[] paths = new String[loadList.size()];
        // A one-element array so the anonymous listeners can increment a shared counter that must
        // stay effectively final.
        final int[] done = {0};
        for (int i = 0; i < loadList.size(); i++) {
            final int index = i;
            HttpParams params = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
            addHeader(params);
            // One upload request is issued per attached item, all started without waiting for
            // earlier ones.
            params.addParameter("file", LjUtils.uriToFile(selPicAdapter.getData().get(i), mContext));
            params.noCache();
            params.post();
            L.e("文件上传》》》", getUser().getId() + "<<id>>" + params.getKey());
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header header, String o, boolean success) {
                    L.e("文件上传《《《", "" + o);
                    if (success) {
                        if (resultCode(o)) {
                            try {
                                FileLoadBean fileLoadBean = JsonUtils.jsonToObject(o, FileLoadBean.class);
                                // The counter advances only for a non-empty result address, so the
                                // post is sent only once every item has returned one.
                                if (!TextUtils.isEmpty(fileLoadBean.getResult())) {
                                    paths[index] = fileLoadBean.getResult();
                                    done[0]++;
                                }
                                // For 3 items finishing in the order 2, 0, 1, only the third
                                // response reaches 3 and copies paths[0..2] into savePath before
                                // calling sendData.
                                if (done[0] == loadList.size()) {
                                    for (String p : paths) {
                                        savePath.add(p);
                                    }
                                    sendData();
                                }
                            } catch (JsonException e) {
                                loadDef();
                                e.printStackTrace();
                            }
                        } else {
                            loadDef();
                            showToast(resultMsg(o));
                        }
                    } else {
                        loadDef();
                    }
                }
            });
        }
    }

    /**
     * Shows the failure state, drops any collected addresses, and closes the dialog after 1.5
     * seconds; the activity stays open so the user can resend.
     */
    private void loadDef() {
        pDialog.setTitleText("上传失败");
        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        savePath.clear();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * Shows success and closes the dialog after 1.5 seconds; the callers finish the activity at 2
     * seconds, after the dialog is gone.
     */
    private void loadSec() {
        pDialog.setTitleText("发布成功");
        pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pDialog.dismiss();
            }
        }, 1500);
    }

    /***
     * 发送数据
     */
    private void sendData() {
        // The flags decide the path: images are posted here directly, while a video still needs
        // its thumbnail uploaded first.
        if (isPic) {
            String pa = "";
            // Joins addresses with commas and no trailing separator, so ["u1","u2","u3"] becomes
            // "u1,u2,u3".
            for (int i = 0; i < savePath.size(); i++) {
                if (i != savePath.size() - 1) {
                    pa += savePath.get(i) + ",";
                } else {
                    pa += savePath.get(i);
                }
            }
            HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamic");
            addHeader(params);
            params.addParameter("deail", et_content.getText().toString().trim());
            params.addParameter("picUrl", pa);
            params.setRequestHint("正在请求数据 ...");
            params.post();
            L.e("动态上传》》》", getUser().getId() + "<<id>>" + params.getKey());
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header header, String o, boolean success) {
                    L.e("动态上传《《《", "" + o);
                    if (success) {
                        if (resultCode(o)) {
                            loadSec();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        } else {
                            loadDef();
                            showToast(resultMsg(o));
                        }
                    } else {
                        loadDef();
                    }
                }
            });
        } else if (isVideo) {
            getFiPic();
        }
    }

    /**
     * For the video path savePath holds one entry, the uploaded video's address, from which a
     * thumbnail bitmap is obtained and saved to a local file for upload.
     */
    private void getFiPic() {
        Bitmap bb = FileUtils.getVideoThumbnail(savePath.get(0));
        String pa = FileUtils.saveBitmap(mContext, bb);
        thumbPath = pa;
        HttpParams params = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
        addHeader(params);
        params.addParameter("file", new File(pa));
        params.noCache();
        params.post();
        L.e("视频地址文件上传》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String o, boolean success) {
                L.e("视频地址文件上传《《《", "" + o);
                if (success) {
                    if (resultCode(o)) {
                        try {
                            FileLoadBean fileLoadBean = JsonUtils.jsonToObject(o, FileLoadBean.class);
                            // loadVi runs only after a non-empty thumbnail address has been stored
                            // in vipath, because the post needs both addresses.
                            if (!TextUtils.isEmpty(fileLoadBean.getResult())) {
                                vipath = fileLoadBean.getResult();
                                loadVi();
                            }
                        } catch (JsonException e) {
                            loadDef();
                            e.printStackTrace();
                        }
                    } else {
                        loadDef();
                        showToast(resultMsg(o));
                    }
                } else {
                    loadDef();
                }
            }
        });
    }

    /**
     * Posts the text with the video address from savePath and the thumbnail address from vipath,
     * then deletes the local thumbnail file.
     */
    private void loadVi() {
        String pa = savePath.get(0);
        HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamic");
        addHeader(params);
        params.addParameter("deail", et_content.getText().toString().trim());
        params.addParameter("viedoUrl", pa);
        params.addParameter("firstFigure", vipath);
        params.setRequestHint("正在请求数据 ...");
        params.post();
        L.e("动态上传》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String o, boolean success) {
                L.e("动态上传《《《", "" + o);
                if (success) {
                    if (resultCode(o)) {
                        loadSec();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    } else {
                        loadDef();
                        showToast(resultMsg(o));
                    }
                } else {
                    loadDef();
                }
            }
        });
        // The delete runs right after the request is queued, not from inside its callback.
        File file1 = new File(thumbPath);
        file1.delete();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
