/*
 * Profile and settings screen. On creation it fills the form from the cached user and shared
 * preferences, and asks the server for the payment-password and withdrawal-binding state. Saving
 * posts the edited fields. On success it replaces the stored "userinfo" row with the returned
 * user, refreshes the intro, motto and organisation preferences, returns result 200 and closes.
 * Picking an avatar uploads the image first and keeps the returned URL in path, which the next
 * save sends as headUrl. For user type 3 the tutoring hours must also be set before saving, and
 * they are posted separately.
 */
package com.ly.qinlala.act;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.config.SQLConfig;
import com.mivovel.io.stored.SQLStored;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.BandBean;
import com.ly.qinlala.bean.FileLoadBean;
import com.ly.qinlala.bean.MyUserBean;
import com.ly.qinlala.bean.UserInfoBean;
import com.ly.qinlala.util.CleanDataUtils;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.SPUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.MyDialog;
import com.ly.qinlala.view.MyLoad;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.act_mine)
public class MineAct extends BaseAct {

    @ViewID(R.id.nickname)
    EditText nickname;

    @ViewID(R.id.m_introduce)
    EditText m_introduce;

    @ViewID(R.id.m_motto)
    EditText m_motto;


    @ViewID(R.id.mi_sex)
    TextView m_sex;

    @ViewID(R.id.m_lable)
    TextView m_lable;

    @ViewID(R.id.cach_si)
    TextView cach_si;

    @ViewID(R.id.m_head)
    RoundImageView head;


    @ViewID(R.id.psd_band_state)
    TextView psd_band_state;

    @ViewID(R.id.wx_band_state)
    TextView wx_band_state;


    @ViewID(R.id.day_lable)
    TextView day_lable;
    /**
     * Birthday sent as the birthday parameter. It starts as the user's stored birthday
     * concatenated into a string, and the date picker replaces it with the converted picked date.
     */
    String dayTime;

    @ViewID(R.id.setTime_Layout)
    LinearLayout stTime_layout;
    @ViewID(R.id.starttime)
    TextView stTime;
    @ViewID(R.id.endtime)
    TextView endTime;

    /**
     * User type read once in onViewCreated. Value 3 shows the tutoring-time row and makes save
     * also post the hours.
     */
    int type;

    /**
     * Visibility of the time row is settled first. setData then fills the fields from local state,
     * and getBandState starts the server request that updates the two binding labels later.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        type = getUser().getUserType();
        if (type == 3) {
            stTime_layout.setVisibility(View.VISIBLE);
        } else {
            stTime_layout.setVisibility(View.GONE);
        }
        setData();
        getBandState();

    }

    /**
     * Click dispatcher for every control on the screen. Most branches only open another screen;
     * save, avatar, birthday, time, sex, cache and logout are handled here.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            //返回
            case R.id.finish:
                finish();
                break;
            //保存
            case R.id.save:
                // For type 3, if either time label still shows its placeholder text, a toast
                // appears and nothing is sent. Otherwise saveTime and saveData are started
                // together without waiting on each other, and each one finishes the activity on
                // its own success.
                if (type == 3) {
                    if (stTime.getText().toString().equals("开始时间")) {
                        LjUtils.showToast(mContext, "请设置辅导时间");
                        return;
                    }
                    if (endTime.getText().toString().equals("结束时间")) {
                        LjUtils.showToast(mContext, "请设置辅导时间");
                        return;
                    }
                    saveTime();
                    saveData();
                } else {
                    saveData();
                }
                break;
            //修改头像
            case R.id.m_head:
                getPic();
                break;
            //设置生日
            case R.id.day_layout:
                setDay();
                break;
            //设置开始时间
            case R.id.starttime:
                getTime(0);
                break;
            //设置结束时间
            case R.id.endtime:
                getTime(1);
                break;
            //个人标签
            case R.id.lab_layout:
                Intent intent = new Intent(mContext, MyLableAct.class);
                // A placeholder or empty label is passed on as an empty "lab" extra, so the label
                // screen starts with nothing selected.
                if (m_lable.getText().toString().equals("请选择标签") || TextUtils.isEmpty(m_lable.getText().toString())) {
                    intent.putExtra("lab", "");
                } else {
                    intent.putExtra("lab", m_lable.getText().toString());
                }
                // Request code 327; the reply is handled in onActivityResult.
                startActivityForResult(intent, 327);
                break;
            //升级用户
            case R.id.m_opda:
                startActivity(new Intent(mContext, UpAccountAct.class));
                break;
            //转换成伙伴
            case R.id.m_bt3:
                startActivity(new Intent(mContext, ChangePartAct.class));
                break;
            //变更性别
            case R.id.m_bt4:
                setSex();
                break;
            //服务码
            case R.id.m_bt5:
                startActivity(new Intent(mContext, ServiceCodeAct.class));
                break;
            //设置/修改支付密码
            case R.id.m_paypsd:
                startActivity(new Intent(mContext, ChangePayPsdAct.class));
                break;
            //支付宝、微信绑定
            case R.id.m_band:
                startActivity(new Intent(mContext, BandAct.class));
                break;
            //修改密码
            case R.id.m_bt6:
                startActivity(new Intent(mContext, ChangePsdAct.class));
                break;
            //清理缓存
            case R.id.m_bt7:
                // Confirm dialog for clearing the cache. After clearing, the size label is set to
                // "0M" directly instead of being measured again.
                SweetAlertDialog pDialogpDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                pDialogpDialog.setTitle("清理");
                pDialogpDialog.setContentText("您确定要清理缓存吗？");
                pDialogpDialog.setCancelButton("取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialogpDialog.dismiss();
                    }
                });
                pDialogpDialog.setConfirmButton("清理", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialogpDialog.dismiss();
                        CleanDataUtils.clearAllCache(mContext);
                        cach_si.setText("0M");
                        LjUtils.showToast(mContext, "清理成功");
                    }
                });
                pDialogpDialog.show();
                break;
            //协议
            case R.id.m_yfxy:
                startActivity(new Intent(mContext, YhAct.class));
                break;
            //退出登录
            case R.id.m_bt8:
                // Confirm dialog for logging out. The actual logout is left to IntentUtils.logOut
                // once the user confirms.
                SweetAlertDialog pDialogpDialog2 = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
                pDialogpDialog2.setTitle("退出");
                pDialogpDialog2.setContentText("您确定要退出登录吗？");
                pDialogpDialog2.setCancelButton("取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialogpDialog2.dismiss();
                    }
                });
                pDialogpDialog2.setConfirmButton("退出", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialogpDialog2.dismiss();
                        IntentUtils.logOut(mContext);
                    }
                });
                pDialogpDialog2.show();

                break;
        }
    }

    /**
     * Opens a date picker preset to today's date. The chosen date is handled by the listener built
     * below.
     */
    private void setDay() {
        Calendar st = Calendar.getInstance();
        int year = st.get(Calendar.YEAR);
        int month = st.get(Calendar.MONTH);
        int day = st.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog stdialog = new DatePickerDialog(MineAct.this,
                android.R.style.Theme_DeviceDefault_Dialog_MinWidth,
                OnDateSetListener(month, day),
                year, month, day);
        stdialog.setTitle("选择生日");
        stdialog.show();
    }

    /**
     * Builds the listener that turns a picked date into both the visible label and dayTime.
     * DatePicker months are zero-based, so one is added. For example, picking year 2000, month 0,
     * day 5 gives "2000-1-5". That string is displayed, then passed to DateUtils.getStringToDates,
     * and the result is concatenated into dayTime.
     */
    private DatePickerDialog.OnDateSetListener OnDateSetListener(int month, int day) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                day_lable.setText(date);
                dayTime = DateUtils.getStringToDates(date) + "";
            }
        };
    }

    /**
     * Shows a 24-hour time picker that opens at 08:00. Index 0 writes the start label; any other
     * index writes the end label.
     */
    private void getTime(int index) {
        TimePickerDialog timePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hours and minutes are zero-padded to two digits, so 9:05 becomes "09:05". This
                // keeps the start and end labels in the same HH:mm form that setData splits back
                // apart.
                String ho;
                if (hourOfDay < 10) {
                    ho = "0" + hourOfDay;
                } else {
                    ho = hourOfDay + "";
                }
                String mi;
                if (minute < 10) {
                    mi = "0" + minute;
                } else {
                    mi = minute + "";
                }
                if (index == 0) {
                    stTime.setText(ho + ":" + mi);
                } else {
                    endTime.setText(ho + ":" + mi);
                }
            }
        }, 8, 0, true);
        timePicker.show();
    }

    /**
     * Posts the tutoring hours as a single "start-end" string, for example "08:00-17:30". On
     * success it returns result 200 and finishes the screen. A transport failure shows nothing.
     */
    private void saveTime() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/userInfo/setTutoringTime");
        addHeader(params);
        params.addParameter("time", stTime.getText().toString() + "-" + endTime.getText().toString());

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("辅导时间设置》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams mHttpParams, Header
                    mHeader, String
                                           mString, boolean isSuccess) {
                L.e("辅导时间设置《《《", mString + "");
                if (isSuccess) {
                    if (resultCode(mString)) {
                        setResult(200);
                        finish();
                    } else {
                        showToast(resultMsg(mString));
                    }
                }
            }
        });
    }

    /**
     * Builds the profile update from the form. headUrl is added only after an upload has set path.
     * The label is left out while it still shows the placeholder. Sex "女" maps to "0" and any
     * other text maps to "1". Text fields are trimmed, and the birthday comes from dayTime.
     */
    private void saveData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/userInfo/updateUserInfo");
        addHeader(params);
        if (!TextUtils.isEmpty(path)) {
            params.addParameter("headUrl", path);
        }
        if (!m_lable.getText().toString().equals("请选择标签")) {
            params.addParameter("label", m_lable.getText().toString().trim());
        }
        params.addParameter("nickName", nickname.getText().toString().trim());
        params.addParameter("myIntro", m_introduce.getText().toString().trim());
        params.addParameter("sex", m_sex.getText().toString().equals("女") ? "0" : "1");
        params.addParameter("motto", m_motto.getText().toString().trim());
        params.addParameter("birthday", dayTime);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("信息修改》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams mHttpParams, Header
                    mHeader, String
                                           mString, boolean isSuccess) {
                L.e("信息修改《《《", mString + "");
                if (isSuccess) {
                    if (resultCode(mString)) {
                        try {
                            // The reply is read twice. The whole body is parsed as MyUserBean to
                            // get the intro, motto and organisation name for the preferences. The
                            // "result.user" object is parsed on its own as the UserInfoBean that
                            // goes into the local table. Any failure in either step, or in the
                            // storage, is caught and ends in one toast.
                            MyUserBean mMyUserBean = JsonUtils.jsonToObject(mString, MyUserBean.class);
                            JSONObject jsonObject = new JSONObject(mString);
                            String mJson = jsonObject.getJSONObject("result").optString("user");
                            UserInfoBean mUserInfoBean = JsonUtils.jsonToObject(mJson, UserInfoBean.class);
                            List<UserInfoBean> mQueryAll = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);

                            // The "userinfo" table is meant to hold one user. If a row exists, the
                            // first one is deleted before the new row is inserted. With no row,
                            // the new one is just inserted. Both branches update the same three
                            // preferences.
                            if (mQueryAll.size() != 0) {
                                SQLStored.get(new SQLConfig("userinfo")).delete(mQueryAll.get(0));
                                SQLStored.get(new SQLConfig("userinfo")).insert(mUserInfoBean);
                                SPUtils.setInfo(mContext, mMyUserBean.getResult().getUserInfo().getTeacherIntro());
                                SPUtils.setMotto(mContext, mMyUserBean.getResult().getUserInfo().getMotto());
                                SPUtils.setGrName(mContext, mMyUserBean.getResult().getUserInfo().getOrganizationName());
                            } else {
                                SQLStored.get(new SQLConfig("userinfo")).insert(mUserInfoBean);
                                SPUtils.setInfo(mContext, mMyUserBean.getResult().getUserInfo().getTeacherIntro());
                                SPUtils.setMotto(mContext, mMyUserBean.getResult().getUserInfo().getMotto());
                                SPUtils.setGrName(mContext, mMyUserBean.getResult().getUserInfo().getOrganizationName());
                            }
                            // Result 200 tells the calling screen that the profile changed.
                            setResult(200);
                            finish();
                        } catch (Exception mE) {
                            mE.printStackTrace();
                            showToast("保存失败");
                        }
                    } else {
                        showToast(resultMsg(mString));
                    }
                }
            }
        });
    }

    /**
     * Avatar URL returned by the upload. It stays null until an upload succeeds, and saveData only
     * sends it when it is not empty.
     */
    private String path;

    /**
     * Starts the image picker for a single image, with camera capture through the app's file
     * provider. The picker result comes back with request code 205.
     */
    private void getPic() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.ly.qinlala.fileProvider"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MyLoad())
                .forResult(205);
    }

    /**
     * Two results are handled here. Request code 205 with RESULT_OK uploads the first picked image
     * as a file. The label branch matches on result code 327, not on the request code, and reads
     * the "da" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 205 && resultCode == RESULT_OK) {
            List<Uri> da = Matisse.obtainResult(data);
            HttpParams params = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
            addHeader(params);
            params.addParameter("file", LjUtils.uriToFile(da.get(0), mContext));
            params.setRequestHint("头像上传 ...");
            params.noCache();
            params.post();
            L.e("文件上传》》》", getUser().getId() + "<<id>>" + params.getKey());
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams mHttpParams, Header
                        mHeader, String
                                               mString, boolean isSuccess) {
                    L.e("文件上传《《《", mString + "");
                    if (isSuccess) {
                        if (resultCode(mString)) {
                            try {
                                FileLoadBean fileLoadBean = JsonUtils.jsonToObject(mString, FileLoadBean.class);
                                // An empty upload result leaves both path and the shown avatar
                                // unchanged.
                                if (!TextUtils.isEmpty(fileLoadBean.getResult())) {
                                    path = fileLoadBean.getResult();

                                    Tools.loadImage(mContext, path, head);
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                                showToast("头像上传失败");
                            }
                        } else {
                            showToast(resultMsg(mString));
                        }
                    }
                }
            });
        } else if (resultCode == 327) {
            String da = data.getStringExtra("da");
            L.e("><><><>", da + "");
            if (!TextUtils.isEmpty(da)) {
                // An empty or missing "da" value clears the label instead of restoring the
                // placeholder. As a result, saveData will then send an empty label.
                m_lable.setText(da);
            } else {
                m_lable.setText("");
            }

        }
    }

    /**
     * Offers two sex options in a custom dialog. The chosen text goes straight into m_sex, which
     * saveData later maps to "0" or "1".
     */
    private void setSex() {
        String[] da = {"男", "女"};
        MyDialog myDialog = new MyDialog(mContext, da);
        myDialog.show();
        myDialog.setOnMyDialogListener(new MyDialog.MyCourseDialogListener() {
            @Override
            public void back(String name) {
                m_sex.setText(name);
                myDialog.dismiss();
            }
        });
    }

    /**
     * Fills the form from the cached user and the preferences. Some fields depend on the user
     * type, and the stored values are normalised for display as described in the steps below.
     */
    private void setData() {

        Tools.loadImage(mContext, getUser().getHeadUrl(), head);

        nickname.setText(getUser().getNickName());
        String tim = getUser().getCoachTime();
        if (!TextUtils.isEmpty(tim)) {
            // Stored coach time is split on "-". For example, "08:00-17:30" gives start "08:00"
            // and end "17:30".
            String[] time = tim.split("-");
            if (time != null && time.length > 0) {
                stTime.setText(time[0]);
                endTime.setText(time[1]);
            }
        }
        // For type 4 the nickname field shows the stored organisation name instead of the user's
        // nickname.
        if (getUser().getUserType() == 4) {
            nickname.setText(SPUtils.getGrName(mContext));
        }
        m_lable.setText(getUser().getLabel());
        String tt = SPUtils.getInfo(mContext);
        // The preference may hold the literal text "null"; in that case the field is shown empty.
        if ("null".equals(tt)) {
            m_introduce.setText("");
        } else {
            m_introduce.setText(SPUtils.getInfo(mContext));
        }

        String tt2 = SPUtils.getMotto(mContext);
        if ("null".equals(tt2)) {
            m_motto.setText("");
        } else {
            m_motto.setText(SPUtils.getMotto(mContext));
        }
        // A stored value of 1 shows "男"; any other value shows "女".
        m_sex.setText(getUser().getSix() == 1 ? "男" : "女");

        // If measuring the cache size throws, the error is only printed and the size label is left
        // as the layout set it.
        try {
            String si = CleanDataUtils.getTotalCacheSize(mContext);
            cach_si.setText(si);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The birthday is concatenated into a string both for display formatting and as the
        // initial dayTime, so an unchanged birthday is sent back as-is.
        day_lable.setText(DateUtils.getStringTimeSim(getUser().getBirthday() + ""));
        dayTime = getUser().getBirthday() + "";
    }

    /**
     * Fetches the payment and withdrawal settings to label two menu rows. A paymentCode of 0 shows
     * the prompt to set a password; anything else shows it as set. Withdrawal shows as bound only
     * when both the Alipay and the WeChat counts are non-zero. A parse failure is only printed,
     * and the labels keep their previous text.
     */
    private void getBandState() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/counselingPracticePartner/selectMyInfo");
        addHeader(params);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("绑定状态》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams mHttpParams, Header
                    mHeader, String
                                           mString, boolean isSuccess) {
                L.e("绑定状态《《《", mString + "");
                if (isSuccess) {
                    if (resultCode(mString)) {
                        try {
                            BandBean bandBean = JsonUtils.jsonToObject(mString, BandBean.class);
                            if (bandBean.getResult().getPaymentCode() == 0) {
                                psd_band_state.setText("设置/修改支付密码");
                            } else {
                                psd_band_state.setText("已设置");
                            }
                            if (bandBean.getResult().getAlipayWithdrawNum() != 0 && bandBean.getResult().getWeixinWithdrawNum() != 0) {
                                wx_band_state.setText("已绑定");
                            } else {
                                wx_band_state.setText("微信/支付宝绑定");
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(mString));
                    }
                }
            }
        });
    }
}
