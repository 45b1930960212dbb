/*
 * Runs a registration form that collects a name, a center name, an email, a birthday, a sex, an
 * address and three uploaded images, then posts them in one request. The AMap location client
 * starts as soon as the view is created, and each successful fix overwrites the address field.
 * Image slots share the picType field: tapping an image sets it before the picker opens, and the
 * upload callback reads it later to decide which URL field and preview receive the result. The
 * date picker stores birthTime, and toRegist checks it alongside the text fields before sending.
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
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.AddressPopupwindow;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The layout is bound through the ContentView annotation, and each ViewID field is injected from
 * that layout before onViewCreated runs. This class also acts as its own location listener.
 */
@ContentView(R.layout.act_perregistmarket)
public class PerRegistMarketAct extends BaseAct implements AMapLocationListener {

    @ViewID(R.id.l_name)
    EditText l_name;
    @ViewID(R.id.l_yxname)
    EditText l_yxname;
    @ViewID(R.id.l_email)
    EditText l_email;
    @ViewID(R.id.l_birth)
    TextView l_birth;
    @ViewID(R.id.l_sex)
    TextView l_sex;
    @ViewID(R.id.l_addr)
    TextView l_addr;
    @ViewID(R.id.rm_pic1)
    ImageView rm_pic1;
    @ViewID(R.id.rm_pic2)
    ImageView rm_pic2;
    @ViewID(R.id.rm_pic3)
    ImageView rm_pic3;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private AddressPopupwindow addressPopupwindow;
    /**
     * "0", "1" and "2" select rm_pic1, rm_pic2 and rm_pic3. Because the value is read only when an
     * upload finishes, the slot that receives the URL is the one tapped most recently.
     */
    String picType = "0";
    /**
     * Filled only from location fixes whose error code is 0.
     */
    double lat, lon;
    /**
     * A value of 0 means no date has been picked yet, and toRegist refuses to submit in that
     * state.
     */
    long birthTime = 0;

    @Override
    public void things(View v) {
        // Click dispatcher keyed on view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.s_send:
                toRegist();
                break;
            case R.id.eye_check5:
                // Requests a new fix; on success onLocationChanged replaces whatever is in l_addr.
                mlocationClient.startLocation();
                break;
            case R.id.l_addr:
                selectAddress();
                break;
            case R.id.l_sex:
                // Position 0 writes the first option and position 1 writes the second; toRegist
                // later maps the first option to "1".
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
            case R.id.l_birth:
                setBirthday();
                break;
            case R.id.rm_pic1:
                // picType must be set here, before the dialog, because the picture callback
                // carries no slot information of its own.
                picType="0";
                final MenuDialog dialog2 = new MenuDialog(this, "拍照", "从本地选择");
                dialog2.setTitle("选择身份证正面");
                dialog2.show();
                dialog2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // All three slots pass the same "avatar" tag, so onPictureSelected
                                // sends every result to upFile, and picType alone tells the slots
                                // apart.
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
                picType="1";
                final MenuDialog dialog3 = new MenuDialog(this, "拍照", "从本地选择");
                dialog3.setTitle("选择身份证反面");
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
                        }

                    }
                });
                break;
            case R.id.rm_pic3:
                picType="2";
                final MenuDialog dialog4 = new MenuDialog(this, "拍照", "从本地选择");
                dialog4.setTitle("选择代理合同");
                dialog4.show();
                dialog4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
        }
    }

    private void selectAddress() {
        // Shows the picker anchored to the bottom of rej_lay and dims the window to half alpha;
        // the dismiss listener restores full opacity.
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay),
                Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5F);
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0F);
            }
        });
    }

    public void setBackgroundAlpha(float f) {
        // Casts mContext to Activity, so mContext must be an Activity for this to work.
        WindowManager.LayoutParams localLayoutParams = ((Activity) mContext)
                .getWindow().getAttributes();
        localLayoutParams.alpha = f;
        ((Activity) mContext).getWindow().setAttributes(localLayoutParams);
    }

    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {

        @Override
        public void back(String show, String districtCode) {
            // Only the display text is written into l_addr.
            l_addr.setText(show);
        }
    };

    private void setBirthday() {
        // DatePickerDialog对象
        DatePickerDialog dialog = null;
        // 获取日历实例
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, taken from the default Calendar.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dialog = new DatePickerDialog(this,
                android.R.style.Theme_DeviceDefault_Dialog_MinWidth,
                OnDateSetListener(month, day), year, month, day);
        dialog.setTitle("选择出生日期");
        dialog.show();
    }

    /**
     * 实现OnDateSetListener接口
     *
     * @param _month 月
     * @param _day   日
     * @return 返回DatePickerDialog.OnDateSetListener对象
     */
    private DatePickerDialog.OnDateSetListener OnDateSetListener(final int _month,
                                                                 final int _day) {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added. For example, picking 5 March 2000
                // gives "2000-3-5", with no zero padding.
                String date = year + "-" + (monthOfYear + 1) + "-"
                        + dayOfMonth;
                l_birth.setText(date);
                // The formatted string is converted by DateUtils.getStringToDates, and the result
                // is what gets posted as the birthday.
                birthTime = DateUtils.getStringToDates(date);
                L.e("时间》》》》》", birthTime + "");
                // 出生：转化成时间戳
            }
        };
        return dateListener;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        // initView only starts location, so a fix is requested as soon as the screen is created.
        initView();
    }

    public void initView() {
        startLoc();
    }

    public void toRegist() {
        // Checks run in this order, and the first failing one shows its toast and stops; the image
        // URLs are not checked, so a slot that was never uploaded sends its initial empty string.
        if (l_name.getText().toString().equals("")) {
            showToast("请输入姓名");
        } else if (l_yxname.getText().toString().equals("")) {
            showToast("请输入营销中心名称");
        } else if (birthTime == 0) {
            showToast("请选择生日");
        } else if (l_sex.getText().toString().equals("请选择")) {
            showToast("请选择性别");
        } else if (l_email.getText().toString().equals("")) {
            showToast("请输入邮箱地址");
        } else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
        } else {
            final HttpParams params = new HttpParams("http://203.0.113.10:80/identitySwitch/marketingRegister");
            addHeader(params);
            params.addParameter("userName", l_name.getText().toString());
            params.addParameter("organizationName", l_yxname.getText().toString());
            // Sent as the long millisecond value from the date picker, not the displayed text.
            params.addParameter("birthday", birthTime);//long
            params.addParameter("mailNum", l_email.getText().toString());
            // Any text other than the first option, the placeholder included, would map to "0",
            // but the check above already blocks the placeholder.
            if (l_sex.getText().toString().equals("男")) {
                params.addParameter("six", "1");//0：女，1：男
            } else {
                params.addParameter("six", "0");
            }
            params.addParameter("organizationAddr", l_addr.getText().toString());
            params.addParameter("identityCardUpUrl", picZurl);
            params.addParameter("identityCardDownUrl", picFurl);
            params.addParameter("agencyContractUrl", picHurl);
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header header, String content, boolean success) {

                    if (success) {
                        // resultCode decides success. On failure, a body containing the re-login
                        // phrase shows a toast and logs the user out; any other failure shows the
                        // server's message from resultMsg. When success is false, nothing is
                        // shown.
                        if (resultCode(content)) {
                            showToast("保存成功！");
                        } else {
                            if (content.contains("请重新登录")) {
                                showToast("修改成功，请重新登录！");
                                IntentUtils.logOut(mContext);
                            } else {
                                showToast(resultMsg(content));
                            }

                        }
                    }
                }
            });
        }

    }

    public void startLoc() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
//初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位回调监听
        mlocationClient.setLocationListener(this);
//设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 1000 × 1000 ms is 1,000,000 ms, which is 1000 seconds or about 16.7 minutes between
        // periodic fixes in continuous mode.
        long interval = 1000 * 1000;
        mLocationOption.setInterval(interval);
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null callback is ignored, and an error code of 0 is treated as a valid fix.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                lon = amapLocation.getLongitude();
                lat = amapLocation.getLatitude();
                l_addr.setText(amapLocation.getAddress());
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                showToast("获取定位信息失败");
                // Failures show a toast and log the code and info without touching lat, lon or the
                // address field.
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Location is stopped and the client released before the superclass teardown; the null
        // check covers an Activity destroyed before startLoc ran.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPictureSelected(String outPath, String tag) {
        super.onPictureSelected(outPath, tag);
        // Only the "avatar" tag triggers an upload; other tags just get the superclass handling.
        switch (tag) {
            case "avatar":
                upFile(outPath);
                break;
        }
    }

    String picZurl = "";
    String picFurl = "";
    String picHurl = "";

    public void upFile(final String path) {
        // The file sent is the one at the path ImageUtils getSmallPath returns, while the preview
        // below loads the original path.
        String savePath = ImageUtils.get().getSmallPath(path);
        final HttpParams params = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("file", new File(savePath));
        params.noCache();
        params.post();
        params.setRequestHint("正在上传...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String content, boolean success) {

                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // getString throws if "result" is missing or the body is not JSON, and the
                        // catch reports an upload failure, leaving the slot's previous URL and
                        // preview unchanged.
                        String sss = jsonObject.getString("result");
                        if (picType.equals("0")) {
                            picZurl = sss;
                            Tools.loadImage(mContext, path, rm_pic1);
                        } else if (picType.equals("1")) {
                            picFurl = sss;
                            Tools.loadImage(mContext, path, rm_pic2);
                        } else {
                            picHurl = sss;
                            Tools.loadImage(mContext, path, rm_pic3);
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
