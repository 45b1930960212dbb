/*
 * Collects a school's registration details on one form, fills the address from a location fix or a
 * picker, uploads ID card and contract photos, and posts everything to a register endpoint.
 * onViewCreated reads phone, password and code from the intent and starts locating, and things
 * routes every click. A picture click first records picType and then opens camera or gallery under
 * the tag "avatar". onPictureSelected then hands the file to upFile, which stores the returned URL
 * in the slot picType names. toRegist checks the required fields and sends all shared fields
 * (picture URLs, distriCode, lon/lat, yxId) in one request.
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
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.AddressPopupwindow;
import com.ly.qinlala.view.MyYxDialog;
import com.ly.qinlala.view.RippleButton;

import java.io.File;

import org.json.JSONObject;

/**
 * 注册
 */
@ContentView(R.layout.act_registschool)
public class RegistSchoolAct extends BaseAct implements AMapLocationListener {
    /**
     * 位置
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Created in startLoc and still null before that; onDestroy checks for null before stopping
     * it.
     */
    public AMapLocationClient mlocationClient;
    @ViewID(R.id.l_fz)
    EditText l_fz;
    @ViewID(R.id.l_sf)
    EditText l_idcar;
    @ViewID(R.id.l_email)
    EditText l_email;
    @ViewID(R.id.l_yx)
    TextView l_yx;
    /**
     * Container that the switch shows or hides, 300 ms after each click.
     */
    @ViewID(R.id.yx_layout)
    RelativeLayout ex_layour;
    @ViewID(R.id.l_phone)
    EditText l_phone;
    @ViewID(R.id.l_name)
    EditText l_name;
    @ViewID(R.id.l_addr)
    TextView l_addr;
    @ViewID(R.id.rs_pic1)
    ImageView rs_pic1;
    @ViewID(R.id.rs_pic2)
    ImageView rs_pic2;
    @ViewID(R.id.rs_pic3)
    ImageView rs_pic3;
    @ViewID(R.id.s_send)
    RippleButton s_send;
    @ViewID(R.id.switch_sel)
    SwitchView switch_sel;
    /**
     * Copied from the intent extras in onViewCreated and sent unchanged by toRegist.
     */
    String pwd, yzm;
    String phone;
    /**
     * Chooses which upload slot the next upload result fills: "0" is the front of the ID card, "1"
     * is the back, and any other value is the contract. It is read when the upload response
     * arrives, not when the upload starts, so the slot follows the value set by the most recent
     * picture click.
     */
    String picType = "0";
    private AddressPopupwindow addressPopupwindow;
    /**
     * Stays empty until a marketing center is picked in setYx; it is sent as refUserId.
     */
    private String yxId = "";//推荐人id
    /**
     * Written by both the address picker callback and the location callback, and whichever runs
     * last wins; it is sent as currCityCode.
     */
    private String distriCode = "";//地址编码
    /**
     * Receives the picker's chosen address text and district code. It is passed to each new
     * AddressPopupwindow.
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String addre, String districtCode) {
            l_addr.setText(addre);
            distriCode = districtCode;
        }
    };
    /**
     * Remote URLs from upFile, where an empty string means nothing has been uploaded yet. toRegist
     * requires the front and back images, but picHurl may be sent empty.
     */
    String picZurl = "";//图片
    String picFurl = "";
    String picHurl = "";
    /**
     * Both are 0.0 until the first successful fix, and they are sent exactly as they stand.
     */
    double lon, lat;//经纬度

    /**
     * Routes every click by view id. The three picture cases differ only in picType and dialog
     * title.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.l_addr:
                selectAddress();
                break;
            case R.id.eye_check5:
                // Starts locating again, so a new fix overwrites the address text and district
                // code.
                mlocationClient.startLocation();
                break;
            case R.id.s_send:
                toRegist();
                break;
            case R.id.l_yx:
                setYx();
                break;
            case R.id.rs_pic1:
                picType="0";
                // Every dialog uses the same tag "avatar", so each result goes to upFile; only
                // picType tells the three apart. Position 0 opens the camera and position 1 opens
                // the gallery.
                MenuDialog dialog = new MenuDialog(this, "拍照", "从本地选择");
                dialog.setTitle("选择身份证正面");
                dialog.show();
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
//                                拍照
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
//                                从本地选择
                                break;
                        }
                    }
                });

                break;
            case R.id.rs_pic2:
                picType="1";
                MenuDialog dialog2 = new MenuDialog(this, "拍照", "从本地选择");
                dialog2.setTitle("选择身份证反面");
                dialog2.show();
                dialog2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
//                                拍照
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
//                                从本地选择
                                break;
                        }
                    }
                });
                break;
            case R.id.rs_pic3:
                picType="2";
                MenuDialog dialog3 = new MenuDialog(this, "拍照", "从本地选择");
                dialog3.setTitle("选择代理合同");
                dialog3.show();
                dialog3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
//                                拍照
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
//                                从本地选择
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Fetches page 1, with up to 50 entries, of marketing center users and shows them in a picker
     * dialog. The choice fills l_yx and yxId.
     */
    private void setYx() {

        HttpParams params = new HttpParams("http://203.0.113.1:80/userInfo/getMarketingCenterUser");
        Header header = new Header();
        // Client identity goes in a header here, while toRegist and upFile send it as a request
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
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                L.e("营销中心《《《", "" + result);
                if (isSuccess) {
                    // resultCode decides whether the server accepted the call; when it did not,
                    // resultMsg supplies the message shown.
                    if (resultCode(result)) {
                        HoYxBean hoYxBean = null;
                        try {
                            hoYxBean = JsonUtils.jsonToObject(result, HoYxBean.class);
                            // A null result or an empty list shows the "no marketing center" toast
                            // instead of the dialog. A JSON mapping error is only logged, and the
                            // user sees nothing.
                            if (hoYxBean.getResult() != null && hoYxBean.getResult().getList().size() > 0) {

                                String[] ss = {"男", "女"};
                                MyYxDialog myDialog = new MyYxDialog(mContext, hoYxBean.getResult().getList());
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
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    // A failed request shows the same toast as an empty list.
                    LjUtils.showToast(mContext, "暂无营销中心");
                }
            }
        });
    }


    /**
     * Shows the address picker at the bottom of the rej_lay view and dims the window. The window
     * is restored to full opacity when the popup is dismissed.
     */
    private void selectAddress() {
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        //设置Popupwindow显示位置（从底部弹出）
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay), Gravity.BOTTOM, 0, 0);
        //设置背景半透明
        setBackgroundAlpha(0.5f);
        //关闭事件
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the opacity of the whole activity window; mContext must be an Activity or the cast
     * fails. The value ranges from 0.5 while the popup is open to 1 after it closes.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        // These three extras are never checked for null here; toRegist sends them as they are.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        yzm = getIntent().getStringExtra("yzm");
        initView();
        // The switch state is read at click time, and the layout change is posted to run 300 ms
        // later.
        switch_sel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (switch_sel.isOpened()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ex_layour.setVisibility(View.VISIBLE);
                        }
                    }, 300);//设置延迟时间，此处是300毫秒

                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ex_layour.setVisibility(View.GONE);
                        }
                    }, 300);//设置延迟时间，此处是300毫秒
                }
            }
        });

    }

    public void initView() {
        startLoc();
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one with its own toast. The
     * other phone, the organization name and the contract image are not required. After that it
     * posts every field and returns to the previous screen on success.
     */
    public void toRegist() {
        if (l_fz.getText().toString().equals("")) {
            showToast("请输入负责人名字");
            return;
        }
        if (l_idcar.getText().toString().equals("")) {
            showToast("请输入身份证号码");
            return;
        }
        if (l_email.getText().toString().equals("")) {
            showToast("请输入邮箱地址");
            return;
        }
        if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
            return;
        }
        if (picZurl.equals("")) {
            showToast("请选择身份证正面");
            return;
        }
        if (picFurl.equals("")) {
            showToast("请选择身份证反面");
            return;
        }

        // Blocks repeat submits while the request is in flight; the callback enables the button
        // again.
        s_send.setEnabled(false);
        HttpParams params = new HttpParams("http://203.0.113.1:80/register/schoolRegister");
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("telephone", phone);
        params.addParameter("password", pwd);
        params.addParameter("smsCode", yzm);
        params.addParameter("currCityCode", distriCode);
        params.addParameter("idCardNo", l_idcar.getText().toString());
        params.addParameter("userName", l_fz.getText().toString());
        params.addParameter("mailNum", l_email.getText().toString());
        params.addParameter("organizationAddr", l_addr.getText().toString());
        params.addParameter("identityCardUpUrl", picZurl);
        params.addParameter("identityCardDownUrl", picFurl);
        // The switch state is sent as 1 when opened and 0 otherwise.
        params.addParameter("isRecommend", switch_sel.isOpened() ? 1 : 0);
        params.addParameter("agencyContractUrl", picHurl);
        params.addParameter("otherTelephone", l_phone.getText().toString());
        params.addParameter("organizationName", l_name.getText().toString());
        params.addParameter("longitude", lon);
        params.addParameter("latitude", lat);
        params.addParameter("refUserId", yxId);

        // The four WeChat fields are added only when the "isWX" extra equals "1".
        if (getIntent().getStringExtra("isWX").equals("1")){
            params.addParameter("openId", getIntent().getStringExtra("openId"));
            params.addParameter("weixinToken", getIntent().getStringExtra("weixinToken"));
            params.addParameter("nickName", getIntent().getStringExtra("nickName"));
            params.addParameter("headUrl", getIntent().getStringExtra("headUrl"));
        }

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                // Re-enabled on every completion. When isSuccess is false, no toast is shown here.
                s_send.setEnabled(true);
                if (isSuccess) {
                    if (resultCode(result)) {
                        showToast("注册成功！");
                        // Closes the screen only when the server accepts the registration.
                        finish();
                    } else {
                        showToast(resultMsg(result));
                    }
                }
            }
        });
    }

    //初始化定位
    public void startLoc() {
        // Builds a high-accuracy location client with this activity as listener and starts it at
        // once. Each fix arrives in onLocationChanged.
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and releases the client before the base class tears down the activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    //获取当前位置
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means success. A fix overwrites the address text and district code, even if
        // they were picked by hand.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                lon = amapLocation.getLongitude();
                lat = amapLocation.getLatitude();
                l_addr.setText(amapLocation.getAddress());
                distriCode = amapLocation.getAdCode();
            } else {
                // Failures show a toast and log the code and info, leaving the previous lon/lat
                // and address untouched.
                showToast("获取定位信息失败");
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * The base class is called first; only the "avatar" tag is handled here.
     */
    @Override
    public void onPictureSelected(String outPath, String tag) {
        super.onPictureSelected(outPath, tag);
        switch (tag) {
            case "avatar":
                upFile(outPath);
                break;
        }
    }

    /**
     * Uploads a smaller copy produced by ImageUtils and reads the "result" field of the JSON reply
     * as the file URL. The preview loads the original path into the ImageView that matches
     * picType.
     */
    public void upFile(final String path) {
        String path1 = ImageUtils.get().getSmallPath(path);
        HttpParams params = new HttpParams("http://203.0.113.1:80/oss/uploadFile");
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("file", new File(path1));
        params.noCache();
        params.post();
        params.setRequestHint("正在上传...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // A non-JSON reply or a missing "result" field lands in the catch and
                        // shows "上传失败". A failed request (isSuccess false) shows nothing.
                        String re = new JSONObject(result).getString("result");
                        if (picType.equals("0")){
                            picZurl = re;
                            Tools.loadImage(mContext, path, rs_pic1);
                        }else if (picType.equals("1")){
                            picFurl=re;
                            Tools.loadImage(mContext, path, rs_pic2);
                        }else{
                            picHurl=re;
                            Tools.loadImage(mContext, path, rs_pic3);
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
