/*
 * Activity form for applying to be a teacher: it gathers name, birthday, sex, email, address, the
 * front and back of an ID card, a recommendation switch and a service code, then posts them in one
 * request. Each ID photo is uploaded as soon as it is picked, and the URL the server returns is
 * kept for the final submission. The map location client starts when the view is created and
 * writes the resolved address into the address field, which the address popup can also set. The
 * field picType is set when an ID image is tapped and read when its upload completes, which
 * decides which URL field and preview receive the result.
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
import com.mivovel.ui.view.widget.SwitchView;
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
 * Views are bound from this layout through the ViewID fields, and the class itself is the location
 * listener passed to the client in startLoc.
 */
@ContentView(R.layout.act_perregistteacher)
public class PerRegistTeacherAct extends BaseAct implements AMapLocationListener{
    private AddressPopupwindow addressPopupwindow;
    @ViewID(R.id.l_birth)
    TextView l_birth;
    @ViewID(R.id.l_sex)
    TextView l_sex;
    @ViewID(R.id.l_addr)
    TextView l_addr;
    @ViewID(R.id.switch_sel)
    SwitchView switch_sel;
    @ViewID(R.id.l_name)
    EditText l_name;
    @ViewID(R.id.l_email)
    EditText l_email;
    @ViewID(R.id.l_code)
    EditText l_code;
    @ViewID(R.id.sfz_z)
    ImageView sfz_z;
    @ViewID(R.id.sfz_f)
    ImageView sfz_f;
    /**
     * Created in startLoc and stopped, destroyed and nulled in onDestroy.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * "0" means the front of the ID card and "1" means the back.
     */
    String picType = "0";
    /**
     * Coordinates of the last successful location fix, written in onLocationChanged.
     */
    double lat;
    double lon;
    /**
     * Zero means no birthday has been picked yet, and toRegist refuses to submit while it stays
     * zero.
     */
    long birthTime = 0;
    /**
     * Sent as is: "1" while the switch is on, "0" while it is off.
     */
    String isRecommend = "0";
    /**
     * Callback from the address popup; it writes the chosen address text into l_addr.
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String addre, String districtCode) {
            l_addr.setText(addre);
        }
    };
    /**
     * Server URLs of the uploaded ID images; they stay empty until upFile gets a result, and
     * toRegist requires both.
     */
    String picZurl = "";
    String picFurl = "";
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.l_birth:
                setBirthday();
                break;
            case R.id.l_sex:
                // Position 0 sets "男" and position 1 sets "女"; until then l_sex keeps the
                // placeholder that toRegist checks for.
                MenuDialog menuDialog = new MenuDialog(PerRegistTeacherAct.this, "男", "女");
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
            // Requests a fresh location, which rewrites the address field when the fix succeeds.
            case R.id.eye_check5:
                mlocationClient.startLocation();
                break;
            case R.id.s_send:
                toRegist();
                break;
            case R.id.sfz_z:
                // picType is set before the picker opens so that the upload callback knows which
                // side the new image belongs to.
                picType = "0";
                MenuDialog dialog = new MenuDialog(PerRegistTeacherAct.this, "拍照", "从本地选择");
                dialog.setTitle("选择身份证正面");
                dialog.show();
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // Both sides use the tag "avatar" because onPictureSelected sends
                                // only that tag to upFile; the side comes from picType.
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                        }
                    }
                });
                break;
            case R.id.sfz_f:
                picType = "1";
                MenuDialog dialog1 = new MenuDialog(PerRegistTeacherAct.this, "拍照", "从本地选择");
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
        }
    }

    /**
     * Dims the window to half opacity while the popup is open and restores full opacity when it is
     * dismissed.
     */
    private void selectAddress() {
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);//设置屏幕透明度

        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置屏幕透明度 0.0-1.0 ，1为完全不透明，0为完全透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Casts mContext to Activity, so mContext must be an activity window for this to work.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        initView();
    }

    //出生日期
    private void setBirthday() {
        // The picker opens on today's date.
        Calendar st = Calendar.getInstance();
        int year = st.get(Calendar.YEAR);
        int month = st.get(Calendar.MONTH);
        int day = st.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog stdialog = new DatePickerDialog(PerRegistTeacherAct.this,
                android.R.style.Theme_DeviceDefault_Dialog_MinWidth, OnDateSetListener(month, day),
                year, month, day);
        stdialog.setTitle("选择出生日期");
        stdialog.show();
    }

    /**
     * Builds the listener that fills the birthday text and birthTime.
     */
    private DatePickerDialog.OnDateSetListener OnDateSetListener(final int month, final int day) {
        DatePickerDialog.OnDateSetListener listener;
        listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String date;
                // DatePicker months start at zero, so one is added; for 5 March 1990 monthOfYear
                // is 2 and the text becomes "1990-3-5", with no zero padding.
                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                l_birth.setText(date);
                // DateUtils turns the text into the long value that is later sent as the birthday.
                birthTime = DateUtils.getStringToDates(date);
                L.e("时间》》》》》", birthTime+"");
            }
        };
        return listener;
    }

    public void initView() {
        startLoc();
        // Each toggle updates both the flag that is sent and the switch's drawn state.
        switch_sel.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                isRecommend = "1";
                switch_sel.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                isRecommend = "0";
                switch_sel.setOpened(false);
            }
        });
    }
    //提交申请
    public void toRegist(){
        // Checks run in this order; the first one that fails shows its toast and nothing is sent.
        if(l_name.getText().toString().equals("")){
            showToast("请输入姓名");
        }else if(birthTime ==0){
            showToast("请选择生日");
        }else if(l_sex.getText().toString().equals("请选择")){
            showToast("请选择性别");
        }else if(l_email.getText().toString().equals("")){
            showToast("请输入邮箱地址");
        }else if(l_addr.getText().toString().equals("")){
            showToast("请输入联系地址");
        }else if(picZurl.equals("")){
            showToast("请选择身份证正面");
        }else if(picFurl.equals("")){
            showToast("请选择身份证反面");
        }else{
            final HttpParams params = new HttpParams("http://203.0.113.10:80/identitySwitch/teacherRegister");
            addHeader(params);
            params.addParameter("userName", l_name.getText().toString());
            params.addParameter("birthday", birthTime);
            // Only the exact text "男" sends "1"; the check above makes sure a value was chosen.
            if (l_sex.getText().toString().equals("男")) {
                params.addParameter("six", "1");
            } else {
                params.addParameter("six", "0");
            }
            params.addParameter("mailNum", l_email.getText().toString());
            params.addParameter("organizationAddr", l_addr.getText().toString());
            params.addParameter("identityCardUpUrl", picZurl);
            params.addParameter("identityCardDownUrl", picFurl);
            params.addParameter("isRecommend", isRecommend);
            params.addParameter("serviceCode", l_code.getText().toString());
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            // Nothing is shown when parsing fails; when the reply contains the re-login text, the
            // user is logged out after the toast.
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams p, Header header, String data, boolean parseOK) {
                    if (parseOK) {
                        // resultCode and resultMsg read the server's status and message from the
                        // reply.
                        if(resultCode(data)){
                            showToast("保存成功！");
                        }else if(data.contains("请重新登录")){
                            showToast("修改成功，请重新登录！");
                            IntentUtils.logOut(mContext);
                        }else{
                            showToast(resultMsg(data));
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
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }


    @Override
    protected void onDestroy() {
        // The client is stopped and released before super.onDestroy, and nulling it lets a
        // repeated call skip this block.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 is a successful fix; the address it carries replaces whatever is
            // in l_addr, including a popup selection.
            if (amapLocation.getErrorCode() == 0) {
                lon = amapLocation.getLongitude();//获取经度
                lat = amapLocation.getLatitude();//获取纬度
                l_addr.setText(amapLocation.getAddress());
            } else {
                //定位失败时，记录错误码和错误信息
                showToast("获取定位信息失败");
                // Failures show a toast and log the client's error code and message, leaving the
                // field unchanged.
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPictureSelected(String outPath, String tag) {
        // Only pictures tagged "avatar" are uploaded; other tags are ignored here.
        super.onPictureSelected(outPath, tag);
        switch (tag) {
            case "avatar":
                upFile(outPath);
                break;
        }
    }

    public void upFile(final String path) {
        // A reduced copy from ImageUtils is uploaded, while the preview below loads the original
        // path.
        String path1 = ImageUtils.get().getSmallPath(path);
        HttpParams params = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
        // The file is sent as the "file" part with a client identity marker; no auth header is
        // added here, unlike toRegist.
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("file", new File(path1));
        params.noCache();
        params.post();
        params.setRequestHint("正在上传...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header header, String data, boolean parseOK) {
                if (parseOK) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The URL is read from the "result" field; a reply that is not valid JSON
                        // or lacks that field throws, is caught, and shows the upload failure
                        // toast.
                        String re = jsonObject.getString("result");
                        // picType is read when the reply arrives, not when the upload starts.
                        if(picType.equals("0")){
                            picZurl = re;
                            Tools.loadImage(mContext, path, sfz_z);
                        }else{
                            picFurl = re;
                            Tools.loadImage(mContext, path, sfz_f);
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
