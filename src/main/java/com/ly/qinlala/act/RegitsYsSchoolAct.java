/*
 * Collects an art-school registration form and submits it together with the phone, password and
 * SMS code handed over in the launching Intent. On creation it starts an AMap location client
 * whose fixes fill the longitude, latitude and address field; the address can also be chosen in a
 * popup. Three image slots each open a camera/gallery menu; the chosen picture comes back through
 * onPictureSelected, is uploaded, and the returned URL is stored in the field picked by picType. A
 * marketing-centre list fetched on demand sets yxId, and toRegist validates the required fields
 * and posts everything in one request, finishing on success.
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

import java.io.File;

import org.json.JSONObject;

@ContentView(R.layout.act_registorys)
public class RegitsYsSchoolAct extends BaseAct implements AMapLocationListener {

    /**
     * Registration credentials from the previous screen, read from Intent extras in onViewCreated
     * and sent unchanged by toRegist; each is null if its extra is absent.
     */
    String phone, pwd, yzm;


    @ViewID(R.id.l_fz)
    EditText l_fz;

    @ViewID(R.id.l_sf)
    EditText l_idcar;

    @ViewID(R.id.l_name)
    EditText l_name;

    @ViewID(R.id.l_phone)
    EditText l_phone;


    @ViewID(R.id.l_email)
    EditText l_email;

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

    /**
     * Section that the switch_sel listener shows or hides after a short delay.
     */
    @ViewID(R.id.yx_layout)
    RelativeLayout ex_layour;

    private AddressPopupwindow addressPopupwindow;

    /**
     * Coordinates of the last successful location fix; both stay 0.0 until one arrives, and
     * toRegist sends whatever they hold.
     */
    double lon, lat;

    @Override
    public void things(View v_) {
        // Dispatches clicks by view id; the three picture cases differ only in picType and dialog
        // title, and all pass the flag "avatar" to openCamera/openGallery so onPictureSelected
        // routes every picture to upFile.
        switch (v_.getId()) {
            case R.id.s_send:
                toRegist();
                break;
            case R.id.eye_check5:
                // Requests a fresh fix from the client built in startLoc; onLocationChanged then
                // overwrites lon, lat and the address text, replacing any address picked in the
                // popup.
                mlocationClient.startLocation();
                break;
            case R.id.l_addr:
                selectAddress();
                break;
            case R.id.l_yx:
                setYx();
                break;
            case R.id.ro_pic1:
                // picType must be set before the picker opens, because upFile reads it only when
                // the upload response arrives, so it must still name the slot that started that
                // upload.
                picType = "0";
                MenuDialog mm2 = new MenuDialog(this, "拍照", "从本地选择");
                mm2.setTitle("选择身份证正面");
                mm2.show();
                mm2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Index 0 is the first label given to MenuDialog (camera), 1 the second
                        // (local gallery).
                        switch (i) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                        }
                    }
                });
                break;
            case R.id.ro_pic2:
                picType = "1";
                MenuDialog mm3 = new MenuDialog(this, "拍照", "从本地选择");
                mm3.setTitle("选择身份证反面");
                mm3.show();
                mm3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                        }
                    }
                });
                break;
            case R.id.ro_pic3:
                picType = "2";
                MenuDialog mm4 = new MenuDialog(this, "拍照", "从本地选择");
                mm4.setTitle("选择代理合同");
                mm4.show();
                mm4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                        }
                    }
                });
                break;
        }
    }


    /**
     * Which slot the next upload fills: "0" ID card front (picZurl, ro_pic1), "1" back (picFurl,
     * ro_pic2), any other value the contract (picHurl, ro_pic3).
     */
    String picType = "0";

    private void setYx() {
        // Requests the first page, up to 50 entries, of marketing-centre users with the
        // client-identity header, bypassing the cache.
        HttpParams hp = new HttpParams("http://203.0.113.1:80/userInfo/getMarketingCenterUser");
        Header h = new Header();
        h.addHeader("ClientIdentity_MT", "_Android");
        hp.setHeader(h);
        hp.addParameter("pageSize", "50");
        hp.addParameter("targetPage", "1");
        hp.setRequestHint("正在请求数据 ...");
        hp.noCache();
        hp.post();
        L.e("营销中心》》》", hp.getKey() + "");
        request(hp, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                L.e("营销中心《《《", s + "");
                // b reports transport success and resultCode checks the server status in the body;
                // an empty list and a failed transport both show the same no-centre toast, while a
                // server error shows its own message.
                if (b) {
                    if (resultCode(s)) {
                        try {
                            HoYxBean hot = JsonUtils.jsonToObject(s, HoYxBean.class);
                            if (hot.getResult() != null && hot.getResult().getList().size() > 0) {
                                String[] sexs = {"男", "女"};
                                final MyYxDialog myDialog = new MyYxDialog(mContext, hot.getResult().getList());
                                myDialog.show();
                                myDialog.setOnMyDialogListener(new MyYxDialog.MyCourseYxDialogListener() {
                                    @Override
                                    public void back(String str, String id) {
                                        // The dialog returns the chosen entry's text and id; the
                                        // id is kept in yxId and later sent as refUserId.
                                        myDialog.dismiss();
                                        l_yx.setText(str);
                                        yxId = id;
                                    }
                                });
                            } else {
                                LjUtils.showToast(mContext, "暂无营销中心");
                            }
                        } catch (JsonException e) {
                            // A parse failure is only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(s));
                    }
                } else {
                    LjUtils.showToast(mContext, "暂无营销中心");
                }
            }
        });
    }

    /**
     * Receives the popup's chosen address; only the text is kept, the code argument is not used,
     * and lon and lat are not changed here.
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String addre, String code) {
            l_addr.setText(addre);
        }
    };

    private void selectAddress() {
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        // Shows the picker anchored to the bottom of rej_lay and dims the window to half opacity;
        // the dismiss listener restores full opacity, so these two calls must stay paired.
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window; mContext must be an Activity or the cast
     * throws.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        // These extras fill phone, pwd and yzm, which toRegist sends without further checks.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        yzm = getIntent().getStringExtra("yzm");
        initView();
        //非连击处理
        switch_sel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // isOpened is read when the click is handled and the visibility change is posted
                // 300 ms later, so the section follows the switch's new state.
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

    public void initView() {
        // Starting location here means a fix may arrive and fill l_addr before the user types or
        // picks an address.
        startLoc();
    }

    public void toRegist() {
        // Checks run in this order and stop at the first empty value, showing its toast;
        // organization name, other phone, contract picture and marketing centre are not checked
        // and are sent as they are, possibly empty.
        if (l_fz.getText().toString().equals("")) {
            showToast("请输入负责人名字");
        } else if (l_idcar.getText().toString().equals("")) {
            showToast("请输入身份证号码");
        } else if (l_email.getText().toString().equals("")) {
            showToast("请输入邮箱地址");
        } else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
        } else if (picZurl.equals("")) {
            showToast("请选择身份证正面");
        } else if (picFurl.equals("")) {
            showToast("请选择身份证反面");
        } else {
            // All values travel as request parameters, the client identity included, rather than
            // through a Header as in setYx.
            HttpParams hp = new HttpParams("http://203.0.113.1:80/register/institutionalArtSchool");
            hp.addParameter("ClientIdentity_MT", "_Android");
            hp.addParameter("telephone", phone);
            hp.addParameter("password", pwd);
            hp.addParameter("idCardNo", l_idcar.getText().toString());
            hp.addParameter("smsCode", yzm);
            hp.addParameter("userName", l_fz.getText().toString());
            hp.addParameter("mailNum", l_email.getText().toString());
            hp.addParameter("organizationAddr", l_addr.getText().toString());
            hp.addParameter("identityCardUpUrl", picZurl);
            hp.addParameter("identityCardDownUrl", picFurl);
            // isRecommend is 1 when the switch is open, 0 otherwise.
            hp.addParameter("isRecommend", switch_sel.isOpened() ? 1 : 0);
            hp.addParameter("agencyContractUrl", picHurl);
            hp.addParameter("otherTelephone", l_phone.getText().toString());
            hp.addParameter("organizationName", l_name.getText().toString());
            // lon and lat are still 0.0 here if no successful fix has arrived.
            hp.addParameter("longitude", lon);
            hp.addParameter("latitude", lat);
            hp.addParameter("refUserId", yxId);
            hp.setRequestHint("正在请求数据 ...");
            hp.noCache();
            hp.post();
            request(hp, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                    // Only a server-confirmed success closes the screen; a server error shows its
                    // message, and a transport failure (b false) shows nothing.
                    if (b) {
                        if (resultCode(s)) {
                            showToast("注册成功！");
                            finish();
                        } else {
                            showToast(resultMsg(s));
                        }
                    }
                }
            });
        }
    }


    /**
     * 启动定位
     */
    public AMapLocationClient mlocationClient;
    /**
     * Client and options are built in startLoc; the eye_check5 click and onDestroy use
     * mlocationClient, which is null until startLoc runs.
     */
    public AMapLocationClientOption mLocationOption = null;

    public void startLoc() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is in milliseconds, so 1000000 means about 16.7 minutes between periodic
        // fixes, against 2000 in SelectAddrAct.
        mLocationOption.setInterval(1000000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the client before the activity is torn down; the null check covers a
        // destroy before startLoc ran.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            // An error code of 0 marks a successful fix; any other code leaves lon, lat and the
            // address untouched, shows a toast and logs the code and info.
            if (aMapLocation.getErrorCode() == 0) {
                lon = aMapLocation.getLongitude();
                lat = aMapLocation.getLatitude();
                l_addr.setText(aMapLocation.getAddress());
            } else {
                showToast("获取定位信息失败");
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPictureSelected(String outPath, String flag) {
        // Only the "avatar" flag, used by all three picture menus, triggers an upload; the base
        // class sees every flag first.
        super.onPictureSelected(outPath, flag);
        switch (flag) {
            case "avatar":
                upFile(outPath);
                break;
        }
    }

    public void upFile(final String path) {
        // Uploads a reduced copy from ImageUtils, while the preview below loads the original path.
        String path1 = ImageUtils.get().getSmallPath(path);
        HttpParams params = new HttpParams("http://203.0.113.1:80/oss/uploadFile");
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("file", new File(path1));
        params.noCache();
        params.post();
        params.setRequestHint("正在上传...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                // On success the body's "result" string is taken as the file URL; a missing key or
                // unparseable body lands in the catch and shows the retry toast, and a transport
                // failure shows nothing.
                if (b) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(s);
                        String re = jo.getString("result");
                        if (picType.equals("0")){
                            picZurl=re;
                            Tools.loadImage(mContext, path, ro_pic1);
                        }else if (picType.equals("1")){
                            picFurl=re;
                            Tools.loadImage(mContext, path, ro_pic2);
                        }else{
                            picHurl=re;
                            Tools.loadImage(mContext, path, ro_pic3);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("上传失败，请重试");
                    }
                }
            }
        });
    }


    //=======传参数==========
    String picZurl = "";
    /**
     * picZurl and picFurl must be non-empty before toRegist submits; picHurl is sent even when
     * empty.
     */
    String picFurl = "";
    String picHurl = "";
    /**
     * Id of the marketing centre chosen in setYx, sent as refUserId; empty until one is picked.
     */
    private String yxId = "";

}
