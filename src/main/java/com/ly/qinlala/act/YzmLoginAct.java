/*
 * Implements login by SMS verification code. Tapping send_yzm checks only that the phone field is
 * non-empty, then posts a code request; the countdown starts on send_yzm only after the server
 * reports success. Tapping send_bt runs toLogin, which posts the phone and code. On success it
 * parses the user from the response, writes it to the local "userinfo" table, opens the main
 * screen, broadcasts "login_success" and closes itself. Both requests are asynchronous, and every
 * outcome reaches the user as a toast.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.config.SQLConfig;
import com.mivovel.io.stored.SQLStored;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.ly.qinlala.MainActivity;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.UserInfoBean;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.VerCodeCount;

import java.util.List;

import org.json.JSONObject;

/**
 * The layout is bound through this annotation, and the EditText and FTextView fields below are
 * filled from their ViewID ids before onViewCreated runs.
 */
@ContentView(R.layout.act_loginyzm)
public class YzmLoginAct extends BaseAct {

    @ViewID(R.id.l_phone)
    EditText l_phone;
    @ViewID(R.id.l_yzm)
    EditText l_yzm;
    @ViewID(R.id.send_yzm)
    FTextView send_yzm;

    /**
     * Only the send_bt id is handled here. Any other clicked id falls through the switch and does
     * nothing.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.send_bt:

                toLogin();

                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        initView();

    }

    /**
     * This is the resend countdown tied to send_yzm. It is created once in initView and started
     * only from the success branch of the code request.
     */
    private VerCodeCount mVerCodeCount;

    public void initView() {
        // It must exist before the first click, because the response callback calls start on it
        // without a null check.
        mVerCodeCount = new VerCodeCount(send_yzm);

        send_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only validation: any non-empty text, spaces included, is sent as the
                // telephone parameter.
                if(l_phone.getText().toString().equals("")){

                    showToast("请输入正确的手机号!");

                }else{

                    HttpParams params = new HttpParams("http://203.0.113.10:80/register/getAuthCode");
                    params.addParameter("ClientIdentity_MT", "_Android");
                    params.addParameter("telephone", l_phone.getText().toString());
                    params.addParameter("type", "1");
                    params.setRequestHint("正在请求数据 ...");
                    params.noCache();
                    params.post();
                    request(params, new HttpUtils.OnHttpListener<String>() {
                        @Override
                        public void onComplete(HttpParams params, Header header, String o, boolean isSuccess) {
                            if(isSuccess){
                                if(resultCode(o)){
                                    showToast("获取验证码成功");
                                    // The countdown is started only after both transport success
                                    // and a successful resultCode, so a rejected or failed request
                                    // leaves it untouched.
                                    mVerCodeCount.start(120L);
                                }else{
                                    showToast(resultMsg(o));
                                }

                            }else{

                                showToast("获取验证码失败");

                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * The phone field is checked first, then the code field. The first empty field gets a toast
     * and no request is sent.
     */
    public void toLogin(){
        if(l_phone.getText().toString().equals("")){
            showToast("请输入手机号");
        }else if(l_yzm.getText().toString().equals("")){
            showToast("请输入验证码");
        }else{

            HttpParams params = new HttpParams("http://203.0.113.10:80/login/messageLogin");
            params.addParameter("ClientIdentity_MT", "_Android");
            params.addParameter("telephone", l_phone.getText().toString());
            params.addParameter("smsCode", l_yzm.getText().toString());
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header header, String o, boolean isSuccess) {
                    if(isSuccess){
                        // resultCode decides acceptance from the response body. When it fails, the
                        // server's own message from resultMsg is shown instead of a fixed text.
                        if(resultCode(o)){
                            try {
                                try {
                                    JSONObject jsonObject = new JSONObject(o);
                                    // getJSONObject throws if "result" is absent, which lands in
                                    // the inner catch and shows the failure toast. optString
                                    // yields an empty string rather than null when "user" is
                                    // missing.
                                    JSONObject jo = jsonObject.getJSONObject("result");
                                    String re = jo.optString("user");
                                    UserInfoBean userInfoBean = JsonUtils.jsonToObject(re,UserInfoBean.class);
                                    // Only the first queried row is deleted before the insert.
                                    // With one stored user, the table ends up holding just the
                                    // newly logged-in one.
                                    List<UserInfoBean> userInfoBeanList = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
                                    if (userInfoBeanList.size() != 0) {
                                        SQLStored.get(new SQLConfig("userinfo")).delete(userInfoBeanList.get(0));
                                        SQLStored.get(new SQLConfig("userinfo")).insert(userInfoBean);
                                    } else {
                                        SQLStored.get(new SQLConfig("userinfo")).insert(userInfoBean);
                                    }
                                    showToast("登录成功！");
                                    // The main screen is started and the broadcast sent before
                                    // finish, so this screen closes only after a successful save.
                                    startActivity(new Intent(mContext, MainActivity.class));
                                    sendBroadcastMessage("login_success");
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("登录失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{

                            showToast(resultMsg(o));

                        }

                    }else{

                        showToast("登录失败");

                    }
                }
            });

        }
    }

}
