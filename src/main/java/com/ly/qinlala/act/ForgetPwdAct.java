/*
 * Lets a user reset a forgotten password by phone: first request an SMS code, then submit the
 * phone number, the code and a new password. The code button's listener posts the phone number to
 * the auth-code endpoint and, when the server accepts it, starts the VerCodeCount countdown on
 * that same button. The submit path checks the three fields, posts them to the reset endpoint and
 * closes the screen on success. Both requests handle a transport failure, a server rejection
 * (showing resultMsg) and success separately.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.VerCodeCount;

@ContentView(R.layout.act_forgetpwd)
public class ForgetPwdAct extends BaseAct {
    @ViewID(R.id.l_phone)
    EditText l_phone;
    @ViewID(R.id.l_pwd)
    EditText l_pwd;
    @ViewID(R.id.l_yzm)
    EditText l_yzm;
    @ViewID(R.id.send_yzm)
    FTextView send_yzm;
    /**
     * Created in initView but started only from the code-request callback, so the countdown begins
     * only after the server accepts the request.
     */
    private VerCodeCount mVerCodeCount;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            // Only the submit button is routed here; the code button gets its own listener in
            // initView.
            case R.id.send_bt:
                toFind();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        initView();
    }

    public void initView() {
        mVerCodeCount = new VerCodeCount(send_yzm);
        send_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, such as "123", is sent as the
                // phone number.
                if (l_phone.getText().toString().equals("")) {
                    showToast("请输入正确的手机号!");
                }else {
                    HttpParams params = new HttpParams("http://203.0.113.1:80/register/getAuthCode");
                    params.addParameter("ClientIdentity_MT","_Android");
                    params.addParameter("telephone", l_phone.getText().toString());
                    params.addParameter("type", "3");
                    params.setRequestHint("正在请求数据 ...");
                    params.noCache();
                    params.post();

                    request(params, new HttpUtils.OnHttpListener<String>() {
                        @Override
                        public void onComplete(HttpParams params, Header h, String data, boolean success) {
                            // success covers only the transport; resultCode(data) then decides
                            // whether the server accepted the request, and if it did not,
                            // resultMsg(data) supplies the message shown.
                            if (success) {
                                if (resultCode(data)) {
                                    showToast("获取验证码成功");
                                    // Because the countdown starts only in this branch, a rejected
                                    // or failed request leaves the button as it was.
                                    mVerCodeCount.start(120L);//验证码开始倒计时
                                } else {
                                    showToast(resultMsg(data));
                                }
                            } else {
                                showToast("获取验证码失败");
                            }
                        }

                    });
                }
            }
        });
    }

    public void toFind() {
        // Fields are checked in the order phone, code, password, and only the first empty one is
        // reported; with the code and password both empty, only the code prompt appears.
        if (l_phone.getText().toString().equals("")) {
            showToast("请输入手机号");
        } else if (l_yzm.getText().toString().equals("")) {
            showToast("请输入验证码");
        } else if (l_pwd.getText().toString().equals("")) {
            showToast("请输入密码");
        } else {
            HttpParams params = new HttpParams("http://203.0.113.1:80/register/resetPasswords");
            params.addParameter("ClientIdentity_MT","_Android");
            params.addParameter("telephone", l_phone.getText().toString());
            params.addParameter("smsCode", l_yzm.getText().toString());
            params.addParameter("password", l_pwd.getText().toString());
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();

            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header h, String data, boolean success) {
                    if (success) {
                        if (resultCode(data)) {
                            showToast("找回成功！");
                            // Closing happens only on an accepted reset; on rejection or failure
                            // the screen stays open with its inputs intact for another try.
                            finish();
                        } else {
                            showToast(resultMsg(data));
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

            });
        }
    }
}
