/*
 * Settings screen that opens sub-screens and runs an in-app update. It asks the server for the
 * latest version, compares it with the installed version code and, when the server's is newer,
 * offers to download the APK. The single pDialog created in upData is reused by every download
 * callback, which switch it between progress, error and success states. A finished file is
 * installed only after isSignedAsThisApp confirms it carries this app's package name and
 * signatures, and install repeats that check. FileDownloader.setup in onViewCreated must run
 * before downloadApk calls FileDownloader.getImpl.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.UpdateBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

import java.io.File;
import java.util.Arrays;

@ContentView(R.layout.act_set)
public class SetAct extends BaseAct {
    /**
     * Set by the last version check; downloadApk reads the download URL and version code from it,
     * so upData must have filled it first.
     */
    private UpdateBean updateBean;
    /**
     * Created in upData before any download can start; every download callback relies on that and
     * changes this same dialog in place.
     */
    private SweetAlertDialog pDialog;
    /**
     * Subfolder under external storage where downloaded APKs are written.
     */
    private String FileLoad = "qinlala/";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        FileDownloader.setup(mContext);
    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:   //退出
                finish();
                break;
            case R.id.set_bt1:  //账号与安全
                startActivity(new Intent(mContext, AccountSafeAct.class));
                break;
            case R.id.set_bt2:  //帮助
                startActivity(new Intent(mContext, HelpAct.class));
                break;
            case R.id.m_yfxy:  //用户协议
                startActivity(new Intent(mContext, YhAct.class));

                break;
            case R.id.set_bt3:  //软件更新
                upData();
                break;
            case R.id.set_bt5:  //关于我们
                startActivity(new Intent(mContext, AboutAct.class));

                break;
        }
    }

    private void upData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/version/selectVersionOne");
        addHeader(params);
        //添加某些参数
        params.addParameter("type", "2");
        //设置请求时的提示
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        //POST方式请求
        params.post();
        //打印参数（用于调试）
        L.e("版本更新》》》", params.getKey() + "");
        //请求
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean success) {
                L.e("版本更新《《《", result + "");
                if (success) {
                    if (resultCode(result)) {
                        try {
                            updateBean = JsonUtils.jsonToObject(result, UpdateBean.class);
                            // A null result is taken to mean there is no newer record and is
                            // reported as already up to date.
                            if (updateBean.getResult() != null) {
                                int ceCode = updateBean.getResult().getVersion();
                                int code = LjUtils.getVersionCode(mContext);
                                // Strict comparison: a server version of 12 against an installed
                                // 11 shows the prompt, while 11 or 12 against an installed 12
                                // shows nothing at all, not even the up-to-date toast.
                                if (ceCode > code) {
                                    pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                                    pDialog.setTitle("发现新版本");
                                    pDialog.setContentText(updateBean.getResult().getUpdateBody());
                                    pDialog.setCancelButton("取消", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismiss();

                                        }
                                    });
                                    pDialog.setConfirmButton("下载", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // The prompt stays open; the pending callback in
                                            // downloadApk turns this same dialog into a progress
                                            // view.
                                            downloadApk();

                                        }
                                    });
                                    pDialog.show();
                                }
                            } else {
                                LjUtils.showToast(mContext, "已是最新版本");
                            }

                        } catch (JsonException e) {
                            // Parse failures are only printed, so the user sees neither a prompt
                            // nor a message.
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    private void downloadApk() {

        // Path is external storage + qinlala/ + qinlala + versionCode + .apk, e.g. a version code
        // of 12 gives .../qinlala/qinlala12.apk; it uses getVersionCode, not the getVersion value
        // compared in upData.
        final String pat = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileLoad + "qinlala" + updateBean.getResult().getVersionCode() + ".apk";
        // Force re-download fetches the file again even when a file already exists at this path,
        // replacing what an earlier attempt left there.
        FileDownloader.getImpl().create(updateBean.getResult().getDownloadUrl())
                .setPath(pat)
                .setForceReDownload(true)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {
                        // Switches the prompt into a non-cancelable progress dialog whose only
                        // button closes it and cancels the task.
                        pDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        pDialog.setCancelable(false);
                        pDialog.setContentText("下载中");
                        pDialog.showCancelButton(false);
                        pDialog.setConfirmButton("取消", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.dismiss();
                                baseDownloadTask.cancel();
                            }
                        });

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {
                        L.e(">>>>", "下载进度回调");
                        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
                        // Integer division by 1,000,000 gives whole megabytes rounded down:
                        // 5,500,000 of 12,000,000 bytes reads 下载中5M/12M, and anything under a
                        // megabyte shows 0M.
                        pDialog.setContentText("下载中" + soFarBytes / 1000000 + "M/" + totalBytes / 1000000 + "M");
                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes) {

                        L.e(">>>>", "暂停");
                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {

                        L.e(">>>>", "完成下载");
                        // A file whose package name or signatures differ from this app's is
                        // deleted and reported as a failed download, and installation never
                        // starts.
                        if (!isSignedAsThisApp(pat)) {
                            new File(pat).delete();
                            pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            pDialog.setContentText("下载失败");
                            pDialog.showCancelButton(false);
                            pDialog.setConfirmButton("取消", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    pDialog.dismiss();
                                }
                            });
                            return;
                        }
                        pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setContentText("下载完成");
                        pDialog.showCancelButton(false);
                        pDialog.setConfirmButton("安装", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.dismiss();
                                install(pat);
                            }
                        });
                        // The installer is launched at once; the 安装 button set above lets the user
                        // launch it again if the installer is closed.
                        install(pat);
                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                        L.e(">>>>", "下载出错");
                        // The error state keeps the dialog open until the user presses its single
                        // button.
                        pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        pDialog.setContentText("下载失败");
                        pDialog.showCancelButton(false);
                        pDialog.setConfirmButton("取消", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                pDialog.dismiss();
                                baseDownloadTask.cancel();
                            }
                        });

                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {
                        // Called when the same download is already queued or running; it is only
                        // logged, so the dialog keeps its current state.
                        L.e(">>>>", "已存在相同下载");
                    }
                }).start();
    }

    /**
     * Returns true only when the archive at pat parses, has at least one signature, declares this
     * app's package name, and its signature array equals the installed app's element by element
     * and in the same order; a failed parse or a failed lookup of this package yields false.
     */
    private boolean isSignedAsThisApp(String pat) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(pat, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(String pat) {
        // Checked again here, so install refuses any file that fails the check, whichever callback
        // calls it.
        if (!isSignedAsThisApp(pat)) {
            return;
        }

        File apkFile = new File(pat);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // From Android 7.0 a plain file URI can't be handed to another app, so the APK goes
            // through a FileProvider; this authority must match the provider declared in the
            // manifest, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(this, "com.ly.qinlala.fileProvider", apkFile);

            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Below Android 7.0 the installer accepts a plain file URI.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
}
