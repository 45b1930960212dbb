/*
 * Activity for the personal registration step: it collects name, birthday, sex, phone and address
 * and posts them to the user-registration endpoint. The birthday comes from a date picker and is
 * kept as the number returned by DateUtils.getStringToDates, and the sex comes from a two-item
 * menu. The address comes either from the AMap fix started in onViewCreated or from the address
 * popup, whichever wrote last. toRegist only sends once every field passes its check.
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
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.AddressPopupwindow;

import java.util.Calendar;

@ContentView(R.layout.act_perregiststudentnext)
public class PerRegistStudentNextAct extends BaseAct implements AMapLocationListener {
    @ViewID(R.id.l_birth)
    TextView l_birth;

    @ViewID(R.id.l_sex)
    TextView l_sex;

    @ViewID(R.id.l_addr)
    TextView l_addr;

    @ViewID(R.id.l_phone)
    EditText l_phone;

    @ViewID(R.id.l_name)
    EditText l_name;

    private AddressPopupwindow addressPopupwindow;

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Fills the address from the popup; the district code is ignored.
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String addre, String districtCode) {
            l_addr.setText(addre);
        }
    };
    /**
     * Birthday value from DateUtils.getStringToDates; 0 means none has been picked, which toRegist
     * rejects.
     */
    long birthTime = 0;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.l_birth:
                setBirthday();
                break;
            case R.id.l_sex:
                // Position 0 writes 男 and position 1 writes 女; toRegist later maps 男 to "1".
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
                selectAddress();
                break;
            case R.id.eye_check5:
                mlocationClient.startLocation();
                break;
            case R.id.s_send:
                toRegist();
                break;
        }
    }


    private void selectAddress() {
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复1f透明度
                setBackgroundAlpha(1f);
            }
        });
    }

    //背景变灰
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    /**
     * Opens the date picker preset to today's date from the default Calendar.
     */
    private void setBirthday() {
        Calendar st = Calendar.getInstance();
        int year = st.get(Calendar.YEAR);
        int month = st.get(Calendar.MONTH);
        int day = st.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog stdialog = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth, OnDateSetListener(month, day), year, month, day);
        stdialog.setTitle("选择出生日期");
        stdialog.show();
    }

    /**
     * The month and day arguments are not read by the listener. monthOfYear is zero-based, so
     * picking 5 March 2010 gives monthOfYear 2 and the text "2010-3-5" with no zero padding; that
     * same string is converted into birthTime.
     */
    private DatePickerDialog.OnDateSetListener OnDateSetListener(int month, int day) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                l_birth.setText(date);
                birthTime = DateUtils.getStringToDates(date);
                L.e("时间》》》》》", "" + birthTime);
            }
        };
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        initView();
    }


    public void initView() {
        startLoc();
    }

    /**
     * Validates in the order name, birthday, sex, phone and address, and toasts only the first
     * problem. Sex counts as unchosen only while the label reads exactly 请选择. Name, phone and
     * address must be non-empty, but whitespace alone passes.
     */
    public void toRegist() {
        if (l_name.getText().toString().equals("")) {
            showToast("请输入姓名");
        } else if (birthTime == 0) {
            showToast("请选择生日");
        } else if (l_sex.getText().toString().equals("请选择")) {
            showToast("请选择性别");
        } else if (l_phone.getText().toString().equals("")) {
            showToast("请输入联系电话");
        } else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.10:80/identitySwitch/userRegister");
            addHeader(params);
            params.addParameter("userName", l_name.getText().toString());
            params.addParameter("birthday", birthTime);
            // The parameter is named six; 男 sends "1", and any other text sends "0".
            if (l_sex.getText().toString().equals("男"))
                params.addParameter("six", "1");
            else
                params.addParameter("six", "0");
            params.addParameter("otherTelephone", l_phone.getText().toString());
            params.addParameter("organizationAddr", l_addr.getText().toString());
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            L.e("角色切换》》》", "" + params.getKey());
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String s, boolean isSuccess) {
                    L.e("角色切换《《《", "" + s);
                    if (isSuccess) {
                        if (resultCode(s)) {
                            showToast("保存成功！");
                        } else {
                            // A failed result mentioning re-login toasts success and logs the user
                            // out, and other failures show the server message. A transport failure
                            // shows nothing.
                            if (s.contains("请重新登录")) {
                                showToast("修改成功，请重新登录！");
                                IntentUtils.logOut(mContext);
                            } else
                                showToast(resultMsg(s));
                        }
                    }
                }
            });

        }
    }


    /**
     * High-accuracy location with updates every 1,000,000 ms, about 16.7 minutes; eye_check5
     * restarts it for a fresh fix.
     */
    public void startLoc() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

    }

    /**
     * Stops updates before destroying the client; the client is null only if startLoc never ran.
     */
    @Override
    protected void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Coordinates of the last successful fix, 0 until one arrives.
     */
    double lon, lat;

    /**
     * On a fix, stores the coordinates and overwrites l_addr with the fix's address, replacing any
     * popup choice. On error it toasts and logs the code and message, and a null result is
     * ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                lon = amapLocation.getLongitude();
                lat = amapLocation.getLatitude();
                l_addr.setText(amapLocation.getAddress());
            } else {
                //定位失败
                showToast("获取定位信息失败");
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }
}
