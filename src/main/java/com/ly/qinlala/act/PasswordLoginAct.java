/*
 * Signs a user in either with phone number and password or through the WEIXIN platform via
 * UMShareAPI, then caches the returned user profile and opens MainActivity. things() dispatches
 * taps: the login button runs toLogin, which validates the form and posts the credentials. The
 * WEIXIN button runs WXLogin, whose authorization callback hands the returned map to toWX for a
 * second server request. Both server callbacks share one success path: parse the response, replace
 * the stored "userinfo" row, write three preference values, then start MainActivity and finish. A
 * login_success broadcast also closes the screen.
 */
package com.ly.qinlala.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.config.SQLConfig;
import com.mivovel.io.stored.SQLStored;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.MainActivity;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MyUserBean;
import com.ly.qinlala.bean.UserInfoBean;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.SPUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 密码登录
 */
@ContentView(R.layout.act_passwordlogin)
public class PasswordLoginAct extends BaseAct {
    /**
     * Agreement checkbox; toLogin sends no request while it is unchecked.
     */
    @ViewID(R.id.ck_bk)
    CheckBox ck_bk;
    @ViewID(R.id.l_phone)
    EditText l_phone;
    @ViewID(R.id.l_pwd)
    EditText l_pwd;

    /**
     * Click dispatcher for the layout's buttons; ids not listed fall through to default and do
     * nothing. Only login_bt and wx_bt start a request, while the others just open another screen
     * and leave this one on the stack.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.yzm_bt:// 验证码登录
                startActivity(new Intent(mContext,YzmLoginAct.class));
                break;
            case R.id.login_bt:// 登录
                toLogin();
                break;
            case R.id.forget_bt:// 忘记密码
                startActivity(new Intent(mContext, ForgetPwdAct.class));
                break;
            case R.id.to_regist:// 注册
                startActivity(new Intent(mContext, RegistAct.class));
                break;
            case R.id.wx_bt:// 微信登录
                WXLogin();
                break;
            case R.id.yh_info:
                startActivity(new Intent(mContext,YhAct.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        // Registering the receiver here is what lets onBroadcastMessage receive the login_success
        // action.
        openBroadcastReceiver();
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        // Only the login_success action finishes this screen; every action has already been passed
        // to the base class handling called above.
        if (action.equals("login_success")) {
            finish();
        }
    }

    /**
     * Checks the fields in order and stops at the first problem, showing a single toast: empty
     * phone, then empty password, then unchecked agreement. For example, a filled phone with an
     * empty password only shows the password prompt. Only when all three checks pass is the POST
     * sent, with a progress dialog shown before it and dismissed first thing in the callback.
     */
    public void toLogin() {
        if (l_phone.getText().toString().equals("")) {
            showToast("请输入手机号");
        } else if (l_pwd.getText().toString().equals("")) {
            showToast("请输入密码");
        } else if (!ck_bk.isChecked()) {
            showToast("请勾选用户协议和隐私政策");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.10:80/login/passwordLogin");
            showDi();
            // In this request the client identity goes as a form parameter, whereas toWX sends the
            // same pair as a header.
            params.addParameter("ClientIdentity_MT", "_Android");
            params.addParameter("telephone", l_phone.getText().toString());
            params.addParameter("password", l_pwd.getText().toString());
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header header, String result, boolean ishttps) {
                    // Dismissing the dialog before any branch keeps it from staying up on the
                    // failure paths.
                    diDi();
                    L.e("登录》》》》》》》》》", result + "");
                    // When ishttps is false the request itself failed, which gives a generic
                    // failure toast; a server-side rejection instead shows the server's message
                    // via resultMsg.
                    if (ishttps) {
                        if (resultCode(result)) {
                            try {
                                // The response is parsed twice: MyUserBean supplies the three
                                // preference fields, while the raw result.user object is mapped
                                // separately into UserInfoBean, the type stored in the userinfo
                                // table.
                                MyUserBean userb = JsonUtils.jsonToObject(result, MyUserBean.class);
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject jsonResult = jsonObject.getJSONObject("result");
                                String user = jsonResult.optString("user");
                                UserInfoBean infoBean = JsonUtils.jsonToObject(user, UserInfoBean.class);
                                List<UserInfoBean> ui = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                // If a row is already stored, the first one is deleted before the
                                // new profile is inserted; both branches then write the same three
                                // preference values.
                                if (ui.size() != 0) {
                                    SQLStored.get(new SQLConfig("userinfo")).delete(ui.get(0));
                                    SQLStored.get(new SQLConfig("userinfo")).insert(infoBean);
                                    // Appending "" turns a null getter value into the text "null"
                                    // rather than passing null to SPUtils.
                                    SPUtils.setInfo(mContext, userb.getResult().getUserInfo().getTeacherIntro() + "");
                                    SPUtils.setMotto(mContext, userb.getResult().getUserInfo().getMotto() + "");
                                    SPUtils.setGrName(mContext, userb.getResult().getUserInfo().getOrganizationName() + "");
                                } else {
                                    SQLStored.get(new SQLConfig("userinfo")).insert(infoBean);
                                    SPUtils.setInfo(mContext, userb.getResult().getUserInfo().getTeacherIntro() + "");
                                    SPUtils.setMotto(mContext, userb.getResult().getUserInfo().getMotto() + "");
                                    SPUtils.setGrName(mContext, userb.getResult().getUserInfo().getOrganizationName() + "");
                                }
                                // Navigation happens only after the storage steps succeed. Any
                                // exception above jumps to the catch, which only logs, so the user
                                // stays on this screen with no toast.
                                showToast("登录成功！");
                                startActivity(new Intent(mContext, MainActivity.class));
                                finish();
                            } catch (Exception e) {
                                L.e("1111《《《", e.getMessage() + "");
                                e.printStackTrace();
                            }
                        } else {
                            showToast(resultMsg(result));
                        }
                    } else {
                        showToast("登录失败");
                    }
                }
            });
        }
    }

    /**
     * 微信登录
     */
    private void WXLogin() {
        // Asks UMShareAPI for the WEIXIN account info with this activity as host; the outcome is
        // reported through the listener below.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The map from the platform is passed straight to toWX, which reads only its
                // openid entry.
                L.e("微信登录onComplete", map.toString());
                toWX(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Authorization errors show a failure toast. onStart and onCancel do nothing, so a
                // cancelled login leaves the screen unchanged.
                LjUtils.showToast(mContext, "登录失败");

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * Exchanges the platform openid for a server login. map.get returns null when the openid entry
     * is missing, and that null is passed to addParameter. No progress dialog is shown here.
     * Otherwise the response handling matches toLogin, except that a transport failure shows a
     * connection-timeout toast instead of the generic failure one.
     */
    private void toWX(Map<String, String> map) {
        String open_id = map.get("openid");
        HttpParams params = new HttpParams("http://203.0.113.10:80/login/weixinLogin");
        Header header = new Header();
        header.addHeader("ClientIdentity_MT", "_Android");
        params.setHeader(header);
        params.addParameter("openId", open_id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("微信登录》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean ishttps) {
                L.e("微信登录《《《", result + "");
                if (ishttps) {
                    if (resultCode(result)) {
                        try {
                            MyUserBean userb = JsonUtils.jsonToObject(result, MyUserBean.class);
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject jsonResult = jsonObject.getJSONObject("result");
                            String user = jsonResult.optString("user");
                            UserInfoBean infoBean = JsonUtils.jsonToObject(user, UserInfoBean.class);
                            List<UserInfoBean> ui = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                            if (ui.size() != 0) {
                                SQLStored.get(new SQLConfig("userinfo")).delete(ui.get(0));
                                SQLStored.get(new SQLConfig("userinfo")).insert(infoBean);
                                SPUtils.setInfo(mContext, userb.getResult().getUserInfo().getTeacherIntro() + "");
                                SPUtils.setMotto(mContext, userb.getResult().getUserInfo().getMotto() + "");
                                SPUtils.setGrName(mContext, userb.getResult().getUserInfo().getOrganizationName() + "");
                            } else {
                                SQLStored.get(new SQLConfig("userinfo")).insert(infoBean);
                                SPUtils.setInfo(mContext, userb.getResult().getUserInfo().getTeacherIntro() + "");
                                SPUtils.setMotto(mContext, userb.getResult().getUserInfo().getMotto() + "");
                                SPUtils.setGrName(mContext, userb.getResult().getUserInfo().getOrganizationName() + "");
                            }
                            showToast("登录成功！");
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        } catch (Exception e) {
                            L.e("1111《《《", e.getMessage() + "");
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

}
