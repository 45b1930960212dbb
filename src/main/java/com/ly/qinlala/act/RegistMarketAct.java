/*
 * Runs a registration form for a marketing centre and posts it, with three uploaded photos and a
 * location fix, to a register endpoint. The phone number, password and SMS code come from the
 * starting intent. A single location request and the address popup both write the address text and
 * district code, and whichever reports last wins. The picType field records which photo slot was
 * tapped, so the shared upload callback can store the returned URL in picZurl, picFurl or picHurl.
 * toRegist validates the form and disables the submit button until the request returns.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.mivovel.ui.window.interaction.MenuDialog;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.AddressPopupwindow;
import com.ly.qinlala.view.RippleButton;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implementing AMapLocationListener lets onLocationChanged receive fixes from the mlocationClient
 * created in startLoc.
 */
@ContentView(R.layout.act_registmarket)
public class RegistMarketAct extends BaseAct implements AMapLocationListener {

    @ViewID(R.id.l_yxname)
    EditText l_yxname;
    @ViewID(R.id.l_sf)
    EditText l_idcar;
    @ViewID(R.id.l_name)
    EditText l_name;
    @ViewID(R.id.l_sex)
    TextView l_sex;
    @ViewID(R.id.l_email)
    EditText l_email;
    @ViewID(R.id.l_addr)
    TextView l_addr;
    @ViewID(R.id.rm_pic1)
    ImageView rm_pic1;
    @ViewID(R.id.rm_pic2)
    ImageView rm_pic2;
    @ViewID(R.id.rm_pic3)
    ImageView rm_pic3;
    @ViewID(R.id.s_send)
    RippleButton s_send;

    /**
     * These are read from intent extras in onViewCreated and sent unchanged as telephone, smsCode
     * and password.
     */
    String phone;
    String yzm;
    String pwd;

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Both stay 0.0 until a fix succeeds, and toRegist sends them whatever their value.
     */
    double lon;
    double lat;
    /**
     * "0" means the ID front, "1" the ID back, and any other value the agency contract. It is set
     * when a slot is tapped but read only when an upload response arrives, so it reflects the slot
     * tapped most recently at that moment.
     */
    String picType = "0";

    @ViewID(R.id.l_birth)
    TextView l_birth;
    /**
     * This stays 0 if no date is picked, and toRegist sends it without checking.
     */
    long birthTime = 0L;

    /**
     * This stays empty until the address popup or a successful location fix sets it. It is sent as
     * currCityCode.
     */
    private String distriCode = "";
    private AddressPopupwindow addressPopupwindow;

    /**
     * Dispatches every click by view id.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.l_birth:
                setBirthday();
                break;
            case R.id.l_sex:
                // Menu position 0 writes 男 and position 1 writes 女. toRegist later compares this
                // text to choose the "six" value.
                MenuDialog menuDialog = new MenuDialog(this, "男", "女");
                menuDialog.setTitle("选择性别");
                menuDialog.show();
                menuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        switch (position) {
                            case 0:
                                l_sex.setText("男");
                                break;
                            case 1:
                                l_sex.setText("女");
                                break;
                        }
                    }
                });
                break;
            case R.id.l_addr:
                //初始化弹窗
                selectAddress();
                break;
            // Starts another location request on the client that startLoc created in
            // onViewCreated.
            case R.id.eye_check5:
                mlocationClient.startLocation();
                break;
            // Each of the three photo cases sets picType first and then offers camera or gallery.
            // All of them pass the tag "avatar", which onPictureSelected routes to upFile.
            case R.id.rm_pic1:
                picType = "0";
                MenuDialog dialog = new MenuDialog(this, "拍照", "从本地选择");
                dialog.setTitle("选择身份证正面");
                dialog.show();
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        switch (position) {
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
            case R.id.rm_pic2:
                picType = "1";
                MenuDialog dialog1 = new MenuDialog(this, "拍照", "从本地选择");
                dialog1.setTitle("选择身份证反面");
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
                        }
                    }
                });
                break;
            case R.id.rm_pic3:
                picType = "2";
                MenuDialog dialog2 = new MenuDialog(this, "拍照", "从本地选择");
                dialog2.setTitle("选择代理合同");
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
                        }
                    }
                });
                break;
            case R.id.s_send:
                toRegist();
                break;
        }
    }

    private void selectAddress() {
        // A new popup is built on each tap. Its iAddressBack callback writes the chosen text and
        // code.
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay), Gravity.BOTTOM,
                0, 0);
        // Dims the window to half opacity while the popup is shown; the dismiss listener sets it
        // back to 1.
        setBackgroundAlpha(0.5f);
        addressPopupwindow.setOnDismissListener((PopupWindow.OnDismissListener) () -> {
            setBackgroundAlpha(1f);
        });
    }

    //    监听返回参数
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String addre, String districtCode) {
            // This overwrites any address and district code a location fix placed earlier.
            l_addr.setText(addre);
            distriCode = districtCode;
        }
    };

    /**
     * These hold the URLs the upload endpoint returned for the ID front, ID back and contract.
     * toRegist sends them even when they are still empty.
     */
    String picZurl = "";
    String picFurl = "";
    String picHurl = "";

    /**
     * 设置屏幕的背景透明度
     *
     * @param bgAlpha 0.0-1.0
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which is why mContext is cast to
        // Activity.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp); }

    private void setBirthday() {
        /* 获得当前日期 */
        Calendar st = Calendar.getInstance();
        int year = st.get(Calendar.YEAR);
        int month = st.get(Calendar.MONTH);
        int day = st.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date.
        DatePickerDialog stdialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth, OnDateSetListener(month, day), year, month, day);
        stdialog.setTitle("选择出生日期");
        stdialog.show();
    }

    /**
     * 日期监听设置
     */
    private DatePickerDialog.OnDateSetListener OnDateSetListener(int month, int day) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added. For example, year 1990, monthOfYear 4
                // and day 7 give the unpadded text "1990-5-7", which DateUtils then converts into
                // birthTime.
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                l_birth.setText(date);
                birthTime = DateUtils.getStringToDates(date);
                L.e("时间》》》》》", birthTime + "");
            }
        };
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        // Extras are read once here; any that are absent stay null and are passed to the request
        // as null.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        yzm = getIntent().getStringExtra("yzm");
        initView();
    }

    public void initView() {
        startLoc();
    }

    public void toRegist() {
        // Checks run in this order, and the first failing one shows a toast and stops. Sex is
        // compared against the placeholder text "请选择". Birthday, photos and location are not
        // checked.
        if (l_name.getText().toString().equals("")) {
            showToast("请输入姓名");
            return;
        } else if (l_yxname.getText().toString().equals("")) {
            showToast("请输入营销中心名称");
            return;
        } else if (l_idcar.getText().toString().equals("")) {
            showToast("请输入身份证号码");
            return;
        } else if (l_sex.getText().toString().equals("请选择")) {
            showToast("请选择性别");
            return;
        } else if (l_email.getText().toString().equals("")) {
            showToast("请输入邮箱地址");
            return;
        } else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
            return;
        }

        // Disabled so the form cannot be submitted twice while the request is in flight;
        // onComplete enables it again.
        s_send.setEnabled(false);
        HttpParams params = new HttpParams("http://203.0.113.1:80/register/marketingRegister");
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("telephone", phone);
        params.addParameter("currCityCode", distriCode);
        params.addParameter("password", pwd);
        params.addParameter("organizationName", l_yxname.getText().toString());
        params.addParameter("idCardNo", l_idcar.getText().toString());
        params.addParameter("smsCode", yzm);
        params.addParameter("userName", l_name.getText().toString());
        params.addParameter("birthday", birthTime);
        params.addParameter("mailNum", l_email.getText().toString());
        // Any text other than 男 becomes "0".
        if (l_sex.getText().toString().equals("男")) {
            params.addParameter("six", "1");
        } else {
            params.addParameter("six", "0");
        }
        params.addParameter("organizationAddr", l_addr.getText().toString());
        params.addParameter("longitude", lon);
        params.addParameter("latitude", lat);
        params.addParameter("identityCardUpUrl", picZurl);
        params.addParameter("identityCardDownUrl", picFurl);
        params.addParameter("agencyContractUrl", picHurl);

        // The starting intent must carry isWX. When it equals "1", the four WeChat account fields
        // are added to the same request.
        if (getIntent().getStringExtra("isWX").equals("1")) {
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
            public void onComplete(HttpParams httpParams, Header header, String response, boolean success) {
                // Re-enabled whatever the outcome. When success is false, nothing else is shown.
                s_send.setEnabled(true);
                if (success) {
                    // success covers only the transport. resultCode decides whether the server
                    // accepted the registration, and on rejection its message from resultMsg is
                    // shown.
                    if (resultCode(response)) {
                        showToast("注册成功！");
                        finish();
                    } else {
                        showToast(resultMsg(response));
                    }
                }
            }
        });

    }

    public void startLoc() {
        // The listener is attached before the options and before startLocation, so the first fix
        // reaches onLocationChanged. The 1000000 ms interval is about 16.7 minutes between
        // continuous fixes.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();//初始化定位参数
        mlocationClient.setLocationListener(this);//设置定位监听
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mLocationOption.setInterval(1000000);//设置定位请求的间隔，单位毫秒
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the client before super.onDestroy so it sends no further fixes into a
        // finished activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is AMap's success value. A successful fix overwrites the address field
            // and district code, so a fix that arrives late replaces an address picked in the
            // popup.
            if (amapLocation.getErrorCode() == 0) {
                lon = amapLocation.getLongitude();
                lat = amapLocation.getLatitude();
                l_addr.setText(amapLocation.getAddress());
                distriCode = amapLocation.getAdCode();
            } else {
                // A failed fix leaves lon, lat and any address chosen earlier unchanged.
                showToast("获取定位信息失败");
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPictureSelected(String outPath, String tag) {
        super.onPictureSelected(outPath, tag);
        // Only the "avatar" tag is handled; pictures with other tags get only the base-class
        // handling.
        switch (tag) {
            case "avatar":
                upFile(outPath);
                break;
        }
    }

    public void upFile(String s) {
        // Uploads the file at the path returned by getSmallPath, while the preview below loads the
        // original path s.
        String path = ImageUtils.get().getSmallPath(s);
        HttpParams params = new HttpParams("http://203.0.113.1:80/oss/uploadFile");
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("file", new File(path));
        params.noCache();
        params.post();
        params.setRequestHint("正在上传...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String response, boolean success) {
                if (success) {
                    try {
                        // The response must be JSON with a string "result". A malformed body or a
                        // missing key throws, and the catch shows a retry toast without storing
                        // any URL.
                        String re = new JSONObject(response).getString("result");
                        // picType is read at response time to choose the URL field and the
                        // ImageView. Any value other than "0" or "1" falls through to the contract
                        // slot.
                        if (picType.equals("0")) {
                            picZurl = re;
                            Tools.loadImage(mContext, s, rm_pic1);
                        } else if (picType.equals("1")) {
                            picFurl = re;
                            Tools.loadImage(mContext, s, rm_pic2);
                        } else {
                            picHurl = re;
                            Tools.loadImage(mContext, s, rm_pic3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("上传失败，请重试");
                    }
                }
            }
        });
    }
}
