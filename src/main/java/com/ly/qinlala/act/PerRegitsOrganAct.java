/*
 * Drives an organisation registration form. The user fills text fields, takes an address from a
 * popup or a location fix, may pick a marketing centre, and uploads up to three images, then
 * everything goes out in one POST. The three image slots share picType: tapping a picture view
 * sets it, the chosen photo comes back through onPictureSelected, and the upload callback uses
 * picType to pick which URL field and preview get the result. The location client is created in
 * onViewCreated through initView and released in onDestroy. toRegist reads the uploaded URLs, so
 * both identity-card uploads must succeed before it will submit.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.SwitchView;
import com.mivovel.ui.window.interaction.MenuDialog;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.HoYxBean;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.AddressPopupwindow;
import com.ly.qinlala.view.MyYxDialog;

import java.io.File;

import org.json.JSONObject;

/**
 * 個人中心  个人机构注册
 */
@ContentView(R.layout.act_perregistorgan)
public class PerRegitsOrganAct extends BaseAct implements AMapLocationListener {
    @ViewID(R.id.l_name)
    EditText l_name;
    @ViewID(R.id.l_phone)
    EditText l_phone;
    @ViewID(R.id.l_email)
    EditText l_email;
    @ViewID(R.id.l_fz)
    EditText l_fz;
    @ViewID(R.id.l_addr)
    TextView l_addr;
    @ViewID(R.id.l_yx)
    TextView l_yx;

    @ViewID(R.id.ro_pic1)
    ImageView ro_pic1;
    @ViewID(R.id.ro_pic2)
    ImageView ro_pic2;
    @ViewID(R.id.ro_pic3)
    ImageView ro_pic3;
    @ViewID(R.id.switch_sel)
    SwitchView switch_sel;
    @ViewID(R.id.yx_layout)
    RelativeLayout ex_layour;

    /**
     * Coordinates of the latest successful location fix, written in onLocationChanged.
     */
    double lon, lat;
    /**
     * Created in startLoc and null until then, which is why onDestroy checks it.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Upload slot for the next image: "0" is the identity front, "1" the identity back, any other
     * value the contract image. The picture taps in things set it, and upFile reads it only when
     * the upload response arrives.
     */
    String picType = "0";
    /**
     * Id chosen in the marketing-centre dialog; it stays empty when none is chosen and is still
     * sent as refUserId.
     */
    private String yxId = "";

    private AddressPopupwindow addressPopupwindow;
    /**
     * 回调函数
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {

        @Override
        public void back(String addre, String districtCode) {
            // Only the address text from AddressPopupwindow is kept and the district code is
            // dropped. A later location fix can overwrite this text.
            l_addr.setText(addre);
        }
    };
    /**
     * Server URLs from upFile for the identity front, identity back and contract images. Each
     * stays empty until its upload succeeds, and toRegist will not submit while either identity
     * URL is empty.
     */
    String picZurl = "";
    String picFurl = "";
    String picHurl = "";

    /**
     * Dispatches clicks by view id to the address popup, a new location request, submission, the
     * marketing-centre picker and the three image slots.
     */
    public void things(View v) {
        switch (v.getId()) {
            case R.id.l_addr:
                selectAddress();
                break;
            case R.id.eye_check5:
                // Requests location again on the existing client; the resulting fix replaces
                // whatever the address field holds.
                mlocationClient.startLocation();
                break;
            case R.id.s_send:
                toRegist();
                break;
            case R.id.l_yx:
                setYx();
                break;
            // Each image case sets picType before showing its menu. Every menu option uses the tag
            // "avatar", so onPictureSelected cannot tell the slots apart and depends on picType.
            case R.id.ro_pic1: //正
                picType = "0";
                final MenuDialog dialog1 = new MenuDialog(this, "拍照", "从本地选择");
                dialog1.setTitle("选择身份证正面");
                dialog1.show();
                dialog1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                            default:
                                break;
                        }
                    }
                });

                break;
            case R.id.ro_pic2://反
                picType = "1";
                final MenuDialog dialog2 = new MenuDialog(this, "拍照", "从本地选择");
                dialog2.setTitle("选择身份证反面");
                dialog2.show();
                dialog2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                            default:
                                break;
                        }
                    }
                });

                break;
            case R.id.ro_pic3://代理合同
                picType = "2";
                final MenuDialog dialog3 = new MenuDialog(this, "拍照", "从本地选择");
                dialog3.setTitle("选择代理合同");
                dialog3.show();
                dialog3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Fetches page 1 of marketing centres, up to 50 entries, and lists them in MyYxDialog. Picking
     * one puts its name in l_yx and its id in yxId. An empty list or a failed request shows a
     * "none available" toast, a parse error shows a failure toast, and an error code shows the
     * server's message.
     */
    private void setYx() {
        final HttpParams params = new HttpParams("http://203.0.113.10:80/userInfo/getMarketingCenterUser");
        Header header = new Header();
        // The client identity goes in a header here, while upFile sends the same key as a form
        // parameter.
        header.addHeader("ClientIdentity_MT", "_Android");
        params.setHeader(header);
        params.addParameter("pageSize", "50");
        params.addParameter("targetPage", "1");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("营销中心》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String result, boolean AllSuccess) {
                L.e("营销中心《《《", "" + result);
                if (AllSuccess) {
                    if (resultCode(result)) {
                        try {
                            HoYxBean hoYxBean = JsonUtils.jsonToObject(result, HoYxBean.class);
                            // A null result or an empty list shows the "none available" toast
                            // instead of opening an empty dialog.
                            if (hoYxBean.getResult() != null &&
                                    hoYxBean.getResult().getList().size() > 0) {
                                final MyYxDialog myDialog = new MyYxDialog(mContext, hoYxBean.
                                        getResult().getList());
                                myDialog.show();
                                myDialog.setOnMyDialogListener(new MyYxDialog.MyCourseYxDialogListener() {
                                    @Override
                                    public void back(String name, String id) {
                                        myDialog.dismiss();
                                        l_yx.setText(name);
                                        yxId = id;
                                    }
                                });
                            } else {
                                LjUtils.showToast(mContext, "暂无营销中心");
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                            showToast("获取营销中心失败");
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    LjUtils.showToast(mContext, "暂无营销中心");
                }
            }

        });
    }


    /**
     * 选择地址
     */
    private void selectAddress() {
        // A new popup is built on each tap. Dimming to 0.5 happens after showing, and the dismiss
        // listener restores full opacity, so the window brightens again however the popup is
        // closed.
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay),
                Gravity.BOTTOM, 0, 0);
        // 设置背景颜色变暗
        setBackgroundAlpha(0.5f);
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置背景颜色变亮
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置popupWindow 出现后背景的透明度
     *
     * @param bgAlpha 1为不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not the popup's. mContext must be an
        // Activity, or the cast throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Starts location at once through initView, then wires the switch. The switch state is read at
     * click time: when open, the marketing-centre row is shown, and when closed it is hidden, each
     * after a 300 ms delay.
     */
    protected void onViewCreated(Bundle p) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        initView();
        switch_sel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (switch_sel.isOpened()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ex_layour.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ex_layour.setVisibility(View.GONE);
                        }
                    }, 300);
                }

            }
        });
    }


    /**
     * 初始化
     */
    public void initView() {
        startLoc();
    }


    /**
     * 提交机构注册
     */
    public void toRegist() {
        // Checks run in this order and stop at the first failure: contact person, e-mail, address,
        // identity front URL, identity back URL. Organisation name, phone, contract image and
        // marketing centre are optional and are sent even when empty.
        if (l_fz.getText().toString().equals("")) {
            showToast("请输入负责人名字");
        } else if (l_email.getText().toString().equals("")) {
            showToast("请输入邮箱地址");
        } else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
        } else if (picZurl.equals("")) {
            showToast("请选择身份证正面");
        } else if (picFurl.equals("")) {
            showToast("请选择身份证反面");
        } else {
            final HttpParams params = new HttpParams("http://203.0.113.10:80/identitySwitch/institutionalCenterRegister");
            addHeader(params);
            params.addParameter("userName", l_fz.getText().toString());
            params.addParameter("mailNum", l_email.getText().toString());
            params.addParameter("organizationAddr", l_addr.getText().toString());
            params.addParameter("identityCardUpUrl", picZurl);
            params.addParameter("identityCardDownUrl", picFurl);
            // Sent as 1 when the switch is open and 0 when it is closed.
            params.addParameter("isRecommend", switch_sel.isOpened() ? 1 : 0);
            params.addParameter("agencyContractUrl", picHurl);

            params.addParameter("otherTelephone", l_phone.getText().toString());
            params.addParameter("organizationName", l_name.getText().toString());
            // Sent regardless of the switch, so a centre picked earlier stays in the request after
            // the row is hidden again.
            params.addParameter("refUserId", yxId);

            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                    // A transport failure shows nothing. A non-success reply whose body contains
                    // the re-login phrase shows a toast and logs the user out through
                    // IntentUtils.logOut; any other non-success reply shows the server's message.
                    if (b) {
                        if (resultCode(o)) {
                            showToast("保存成功！");
                        } else {
                            if (o.contains("请重新登录")) {
                                showToast("修改成功，请重新登录！");
                                //退出去登录界面
                                IntentUtils.logOut(mContext);
                            } else {
                                showToast(resultMsg(o));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 开始定位
     */
    public void startLoc() {
        //初始化定位客户端和AMapLocationClientOption对象
        mlocationClient = new AMapLocationClient(this);
        // Runs once from initView in high-accuracy mode. The interval of 1,000,000 ms is about
        // 16.7 minutes between repeated fixes, so the first fix arrives soon and later ones
        // rarely.
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops updates before destroying the client; the null check covers teardown before
        // startLoc has run.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored. Error code 0 means success: the coordinates are stored and
        // the reported address replaces the field, even one picked from the popup. Any other code
        // shows a toast and logs the code and message.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                lon = aMapLocation.getLongitude();
                lat = aMapLocation.getLatitude();
                l_addr.setText(aMapLocation.getAddress());

            } else {
                //定位失败:
                showToast("获取定位信息失败");
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPictureSelected(String path, String tag) {
        // Only the "avatar" tag starts an upload, and all three image menus use that tag.
        super.onPictureSelected(path, tag);
        switch (tag) {
            case "avatar":
                upFile(path);
                break;
        }
    }

    /**
     * 开始上传图片
     */
    public void upFile(final String path) {
        // The upload uses the file at the path from getSmallPath, but the preview further down
        // loads the original path.
        String path1 = ImageUtils.get().getSmallPath(path);
        final HttpParams params = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
        // Sent as a form parameter here, not as a header as in setYx.
        params.addParameter("ClientIdentity_MT", "_Android");

        params.addParameter("file", new File(path1));
        params.noCache();
        params.post();

        params.setRequestHint("正在上传...");

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                // A failed request shows nothing and leaves the slot's URL unchanged.
                if (b) {
                    try {
                        // The response's "result" string becomes the stored URL. A missing key or
                        // a non-JSON body lands in the catch and shows the upload-failed toast.
                        // picType is read now, as the response arrives, so it names the slot of
                        // the most recent tap.
                        JSONObject jo = new JSONObject(o);
                        String re = jo.getString("result");
                        if (picType.equals("0")) {
                            picZurl = re;
                            Tools.loadImage(mContext, path, ro_pic1);
                        } else if (picType.equals("1")) {
                            picFurl = re;
                            Tools.loadImage(mContext, path, ro_pic2);
                        } else {
                            picHurl = re;
                            Tools.loadImage(mContext, path, ro_pic3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("上传失败");
                    }
                }
            }
        });
    }
}
