/*
 * Runs the teacher registration screen: it collects name, ID number, sex, birthday, email,
 * address, two ID-card photos and an optional referral code, then posts them with the phone,
 * password and SMS code handed in through the launching intent. Each photo is uploaded first, and
 * the server's returned URL is kept in picZurl or picFurl. picType is set when a photo side is
 * tapped and read later in the upload callback to decide which slot to fill. An AMap location
 * client, started in initView, fills coordinates, the address text and distriCode. The address
 * popup also writes the address text and distriCode, so whichever source reports last wins.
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
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.AddressPopupwindow;
import com.ly.qinlala.view.RippleButton;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

/*
*
* 老师注册
* */
@ContentView(R.layout.act_registteacher)
public class RegistTeacherAct extends BaseAct implements AMapLocationListener {

    @ViewID(R.id.l_birth)
    TextView l_birth;

    @ViewID(R.id.l_sex)
    TextView l_sex;

    /**
     * Although named l_idcar, this is bound to the l_sf view, and its text is sent as idCardNo.
     */
    @ViewID(R.id.l_sf)
    EditText l_idcar;

    @ViewID(R.id.l_email)
    EditText l_email;

    @ViewID(R.id.l_addr)
    TextView l_addr;

    @ViewID(R.id.sfz_z)
    ImageView sfz_z;

    @ViewID(R.id.sfz_f)
    ImageView sfz_f;

    /**
     * Each toggle sets isRecommend and shows or hides code_layout.
     */
    @ViewID(R.id.switch_sel)
    SwitchView switch_sel;

    @ViewID(R.id.l_code)
    EditText l_code;

    @ViewID(R.id.s_send)
    RippleButton s_send;

    /**
     * Holds the referral code input and is visible only while switch_sel is on.
     */
    @ViewID(R.id.code_ex)
    RelativeLayout code_layout;

    @ViewID(R.id.l_name)
    EditText l_name;

    /**
     * Routes a click by view id. Ids not listed here fall through and do nothing.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.l_birth:
                //选择生日
                setBirthday();
                break;
            case R.id.l_sex:
                //选择性别
                MenuDialog menuDialog = new MenuDialog(this, "男", "女");
                menuDialog.setTitle("选择性别");
                menuDialog.show();
                menuDialog.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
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
                //选择 地址
                selectAddress();
                break;
            // Reuses the client built in startLoc, so this depends on initView having run. A
            // successful fix overwrites the address and distriCode.
            case R.id.eye_check5:
                //地点定位
                mlocationClient.startLocation();
                break;
            case R.id.s_send:
                //注册
                toRegist();
                break;
            case R.id.sfz_z:
                //证明正面
                picType = "0";//前
                MenuDialog menuDialog2 = new MenuDialog(this, "拍照", "从本地选择");
                menuDialog2.setTitle("选择身份证正面");
                menuDialog2.show();
                menuDialog2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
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
            case R.id.sfz_f:
                //证明反面
                picType = "1";//后
                MenuDialog menuDialog3 = new MenuDialog(this, "拍照", "从本地选择");
                menuDialog3.setTitle("选择身份证反面");
                menuDialog3.show();
                menuDialog3.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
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
     * Shows the region picker at the bottom of rej_lay and dims the window to 0.5 until it is
     * dismissed. The chosen address returns through iAddressBack.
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
     * Casts mContext to Activity and changes the alpha of the whole window, not just the popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private AddressPopupwindow addressPopupwindow;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(this.getResources().getDrawable(R.drawable.title_back));
        // phone, pwd and yzm come from the previous step and are sent unchanged in the
        // registration request.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        yzm = getIntent().getStringExtra("yzm");
        initView();
    }

    String phone, pwd, yzm;

    /**
     * Opens the picker on today's date. The chosen date is handled by the listener built in
     * OnDateSetListener.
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

    private DatePickerDialog.OnDateSetListener OnDateSetListener(int month, int day) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //选择生日
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                l_birth.setText(date);
                birthTime = DateUtils.getStringToDates(date);
                L.e("时间》》》》》", birthTime + "");
            }
        };
    }

    //生日格式化
    long birthTime = 0;

    /*
     *
     * 初始化
     * */
    public void initView() {
        // Location starts as soon as the view is set up, before the user touches any field.
        startLoc();
        switch_sel.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView switchView) {
                isRecommend = "1";
                // Sets the switch's opened state explicitly to match the direction just toggled.
                switch_sel.setOpened(true);
                code_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(SwitchView switchView) {
                isRecommend = "0";
                switch_sel.setOpened(false);
                code_layout.setVisibility(View.GONE);
            }
        });
    }

    //地址code
    private String distriCode = "";

    /**
     * Receives the picked address text and its code from AddressPopupwindow.
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String addre, String code) {
            l_addr.setText(addre);
            distriCode = code;
        }
    };

    /**
     * Sent as the string "0" or "1". serviceCode is sent whatever this value is, even while the
     * code field is hidden.
     */
    String isRecommend = "0";

    //注册
//    与后台做交互
    public void toRegist() {
        if (l_name.getText().toString().equals("")) {
            showToast("请输入姓名");
        } else if (l_idcar.getText().toString().equals("")) {
            showToast("请输入身份证号码");
        } else if (l_sex.getText().toString().equals("请选择")) {
            showToast("请选择性别");
        } else if (l_email.getText().toString().equals("")) {
            showToast("请输入邮箱地址");
        } else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
        } else if (picZurl.equals("")) {
            showToast("请选择身份证正面");
        } else if (picFurl.equals("")) {
            showToast("请选择身份证反面");
        } else {
            s_send.setEnabled(false);
            HttpParams params = new HttpParams("http://203.0.113.10:80/register/teacherRegister");
            params.addParameter("ClientIdentity_MT", "_Android");

            params.addParameter("telephone", phone);
            params.addParameter("password", pwd);
            params.addParameter("idCardNo", l_idcar.getText().toString());
            params.addParameter("smsCode", yzm);
            params.addParameter("currCityCode", distriCode);

            params.addParameter("userName", l_name.getText().toString());
            params.addParameter("birthday", birthTime);
            // "男" maps to "1"; any other text, which in practice is "女" because the placeholder
            // was rejected above, maps to "0".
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
            // lon and lat are still 0.0 if no successful fix has arrived.
            params.addParameter("longitude", lon);
            params.addParameter("latitude", lat);

            // WeChat identity fields are added only when the isWX extra equals "1".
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
                    // Re-enabled before checking the outcome, so the user can retry after any
                    // failure.
                    s_send.setEnabled(true);
                    if (success) {
                        // On a success code the screen closes; otherwise the server's message is
                        // shown and the form stays filled in.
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

    }

    //地点
    public AMapLocationClient mlocationClient;

    //启动定位
    public void startLoc() {

        // The client and its option are kept in fields so onDestroy and the eye_check5 click can
        // reach them.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //保持定位时间间隔
        mLocationOption.setInterval(1000000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the client to release location resources. The null check covers
        // teardown before startLoc has run.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    double lon;
    double lat;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means a valid fix. Any other code keeps the previous values and
            // only shows a toast and logs the error.
            if (amapLocation.getErrorCode() == 0) {
                lon = amapLocation.getLongitude();
                lat = amapLocation.getLatitude();
                //地址
                l_addr.setText(amapLocation.getAddress());
                distriCode = amapLocation.getAdCode();
            } else {
                showToast("获取定位信息失败");
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * "0" marks the front side and "1" the back; upFile treats any value other than "0" as the
     * back.
     */
    String picType = "0";//前

    /**
     * Empty until the matching upload succeeds; toRegist refuses to send while either one is
     * empty.
     */
    String picZurl = "", picFurl = "";

    /**
     * Only the "avatar" tag is handled, and both ID sides use it, so every picked photo goes to
     * upFile.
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
     * Uploads a reduced copy from ImageUtils.getSmallPath but previews the original path. On
     * success it stores the JSON "result" string as the photo URL.
     */
    public void upFile(final String path) {
        String path1 = path;
        path1 = ImageUtils.get().getSmallPath(path1);
        HttpParams params = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
        params.addParameter("ClientIdentity_MT", "_Android");
        params.addParameter("file", new File(path1));
        params.noCache();
        params.post();
        params.setRequestHint("正在上传...");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean success) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String bbu = jsonObject.getString("result");
                        // picType is read when the upload completes, so it reflects the side
                        // tapped most recently, not necessarily the side this upload was started
                        // for.
                        if (picType.equals("0")) {
                            //正面
                            picZurl = bbu;
                            Tools.loadImage(mContext, path, sfz_z);

                        } else {
                            //反面
                            picFurl = bbu;
                            Tools.loadImage(mContext, path, sfz_f);

                        }
                    } catch (Exception e) {
                        // A missing "result" key or an unparsable body lands here. The slot keeps
                        // its earlier URL and the user is asked to pick again.
                        e.printStackTrace();
                        showToast("上传失败，请重新选择");
                    }
                }
            }
        });
    }
}
