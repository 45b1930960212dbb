/*
 * Completes a registration started on RegistStudentAct. It takes the phone, password and code from
 * the Intent, collects name, ID number, sex, contact number, address and birthday, and posts
 * everything to the userRegister endpoint. An AMap location client started in onViewCreated fills
 * the address field, district code and coordinates. The address popup can also set the address and
 * district code through iAddressBack, and whichever of the two arrives last wins. A date picker
 * stores the birthday as birthTime. When isWX is "1", the WEIXIN profile extras are added to the
 * request, and onDestroy releases the location client.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.window.interaction.MenuDialog;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.AddressPopupwindow;
import com.ly.qinlala.view.RippleButton;

import java.util.Calendar;

@ContentView(R.layout.act_registstudentnext)
public class RegistStudentNextAct extends BaseAct implements AMapLocationListener {
    @ViewID(R.id.l_name)
    EditText l_name;//姓名
    @ViewID(R.id.l_sf)
    EditText l_idcar;//身份证
    @ViewID(R.id.l_sex)
    TextView l_sex;//性别
    @ViewID(R.id.l_phone)
    EditText l_phone;//联系电话
    @ViewID(R.id.l_addr)
    TextView l_addr;//联系地址
    @ViewID(R.id.l_birth)
    TextView l_birth;//生日

    @ViewID(R.id.s_send)
    RippleButton s_send;//注册
    /**
     * phone, pwd and yzm are copied from the previous screen's extras in onViewCreated and sent
     * unchanged in toRegist.
     */
    String phone;
    String pwd;
    String yzm;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates from the last successful location fix. They stay 0.0 if no fix arrives and are
     * sent that way.
     */
    double lat;
    double lon;
    /**
     * Stays 0 until a date is picked, and is sent even then, because toRegist does not require a
     * birthday.
     */
    long birthTime = 0;//生日时间戳

    private AddressPopupwindow addressPopupwindow;
    /**
     * District code sent as currCityCode. It stays empty until a location fix or the address popup
     * supplies one.
     */
    private String distriCode = "";

    /**
     * Callback handed to AddressPopupwindow. It writes the chosen address text and district code,
     * replacing whatever a location fix set earlier.
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String address, String districtCode) {
            l_addr.setText(address);
            distriCode = districtCode;
        }
    };

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.s_send:
                toRegist();
                break;
            case R.id.l_sex:
                // Position 0 maps to 男 and position 1 to 女. toRegist later sends six "1" only for
                // 男.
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

            case R.id.eye_check5:
                // Runs the location client again to refresh the address, coordinates and district
                // code. The client already exists because onViewCreated created it.
                mlocationClient.startLocation();
                break;

            case R.id.l_addr:
                selectAddress();
                break;

            case R.id.l_birth:
                setBirthday();
                break;
            default:
        }
    }

    /**
     * A new popup is built on each call. The window is dimmed to half alpha while it shows and
     * restored to full alpha on dismiss.
     */
    private void selectAddress() {
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, with mContext cast to the Activity that owns
     * it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().
                getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * The picker opens on today's date from the device calendar.
     */
    private void setBirthday() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog stdialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth
                , OnDateSetListener(month, day), year, month, day);
        stdialog.setTitle("选择出生日期");
        stdialog.show();
    }

    private DatePickerDialog.OnDateSetListener OnDateSetListener(final int month, final int day) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so picking 5 March 2000 gives "2000-3-5" with no zero
                // padding. That string is shown in the field and also converted into birthTime by
                // DateUtils.getStringToDates.
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                l_birth.setText(date);// 显示内容
                birthTime = DateUtils.getStringToDates(date);
                L.e("时间》》》》》", birthTime + "");
            }
        };
    }


    @Override
    protected void onViewCreated(Bundle b) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));

        // RegistStudentAct sets these extras before starting this screen, and they are not checked
        // again here.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        yzm = getIntent().getStringExtra("yzm");

        initView();
    }


    public void initView() {
        startLoc();
    }


    /**
     * 注册
     */
    public void toRegist() {
        // The checks run in order and stop at the first failure; birthday and coordinates are not
        // required. The sex field counts as unset while it reads 请选择.
        if (l_name.getText().toString().equals("")) {
            showToast("请输入姓名");
        } else if (l_idcar.getText().toString().equals("")) {
            showToast("请输入身份证号码");
        } else if (l_sex.getText().toString().equals("请选择")) {
            showToast("请选择性别");
        } else if (l_phone.getText().toString().equals("")) {
            showToast("请输入联系电话");
        }else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
        } else {
            // Disabling the button before posting keeps a second tap from sending a duplicate
            // registration. onComplete re-enables it.
            s_send.setEnabled(false);
            HttpParams params = new HttpParams("http://203.0.113.10:80/register/userRegister");
            params.addParameter("ClientIdentity_MT", "_Android");
            params.addParameter("telephone", phone);
            params.addParameter("idCardNo", l_idcar.getText().toString());
            params.addParameter("password", pwd);
            params.addParameter("smsCode", yzm);
            params.addParameter("userName", l_name.getText().toString());
            params.addParameter("birthday", birthTime);
            if (l_sex.getText().toString().equals("男")) {
                params.addParameter("six", "1");
            } else {
                params.addParameter("six", "0");
            }
            params.addParameter("otherTelephone", l_phone.getText().toString());
            params.addParameter("organizationAddr", l_addr.getText().toString());
            params.addParameter("longitude", lon);
            params.addParameter("currCityCode", distriCode);
            params.addParameter("latitude", lat);
            // The isWX extra must be present. Both paths in RegistStudentAct set it, to "0" or
            // "1".
            if (getIntent().getStringExtra("isWX").equals("1")) {
                params.addParameter("openId", getIntent().getStringExtra("openId"));
                params.addParameter("weixinToken", getIntent().getStringExtra("weixinToken"));
                params.addParameter("nickName", getIntent().getStringExtra("nickName"));
                params.addParameter("headUrl", getIntent().getStringExtra("headUrl"));
            }

            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            L.e("学生注册》》》", "" + params.getKey());
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                    // The button is re-enabled whatever the outcome. A transport failure (b false)
                    // shows no message, and only a successful result code closes the screen.
                    s_send.setEnabled(true);
                    L.e("学生注册《《《", "" + s);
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
     * 默认的定位参数
     *
     */
    public void startLoc() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // The listener and options are set before startLocation so that the first fix uses them.
        // The interval of 1000000 ms is about 16.7 minutes.
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means success. The fix overwrites the address field and district code
            // even when the user has already picked an address.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                lon = aMapLocation.getLongitude();
                lat = aMapLocation.getLatitude();
                l_addr.setText(aMapLocation.getAddress());
                distriCode = aMapLocation.getAdCode();
            } else {
                showToast("获取定位信息失败");
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener first so no callback reaches the closing activity, then stops and
        // destroys the client and drops the reference.
        if (mlocationClient != null) {
            mlocationClient.setLocationListener(null);
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }
}
