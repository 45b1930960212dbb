/*
 * Resets the withdrawal password with an SMS code. The send button POSTs the phone number with
 * type "10" to request a code. Only on a successful reply is mVerCodeCount started with 120. The
 * next button checks that phone, code and password are filled and that the password is six
 * characters, then POSTs all three trimmed. A successful reply closes the screen.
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
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.VerCodeCount;

//找回提现密码
@ContentView(R.layout.act_changepaypsd)
public class ChangePayPsdAct extends BaseAct {
    @ViewID(R.id.send_yzm)
    FTextView send_yzm;
    @ViewID(R.id.l_phone)
    EditText l_phone;
    @ViewID(R.id.l_yzm)
    EditText l_yzm;
    @ViewID(R.id.l_pwd)
    EditText l_pwd;
    /**
     * Built around send_yzm in onViewCreated; it must exist before a code request succeeds, since
     * the callback calls start on it.
     */
    private VerCodeCount mVerCodeCount;


    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.back_ck://返回
                finish();
                break;
            case R.id.s_next:
                // Checks run in order and stop at the first empty field, so only one toast shows
                // per tap.
                if (l_phone.getText().toString().equals("")) {
                    showToast("请输入手机号");
                } else if (l_yzm.getText().toString().equals("")) {
                    showToast("请输入验证码");

                } else if (l_pwd.getText().toString().equals("")) {
                    showToast("请输入新密码");

                } else if (l_pwd.getText().toString().length() != 6) {
                    showToast("请输入六位数字密码");

                } else {
                    setData();
                }
                break;
            default:
                break;
        }

    }

    //修改提现密码
    private void setData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/userInfo/setPayPassword");
        // This request carries the common headers; the code request below does not call addHeader.
        addHeader(params);
        // The phone sent here should be the one the code went to; nothing on this screen ties the
        // two together.
        params.addParameter("telephone", l_phone.getText().toString().trim());
        params.addParameter("smsCode", l_yzm.getText().toString().trim());//验证码
        params.addParameter("password", l_pwd.getText().toString().trim());//提现密码
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("修改提现密码》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String response, boolean success) {
                L.e("修改提现密码《《《", "" + response);
                if (success) {
                    if (resultCode(response)) {
                        LjUtils.showToast(mContext, "支付密码设置成功");
                        finish();
                    } else {
                        showToast(resultMsg(response));
                    }

                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mVerCodeCount = new VerCodeCount(send_yzm);
        send_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is tested, despite the wording of the toast.
                if (l_phone.getText().toString().equals("")) {
                    showToast("请输入正确的手机号!");
                } else {
                    HttpParams params = new HttpParams("http://203.0.113.10:80/register/getAuthCode");
                    // Identifies the client as Android for the code endpoint; this request has no
                    // other header setup.
                    params.addParameter("ClientIdentity_MT", "_Android");
                    params.addParameter("telephone", l_phone.getText().toString());
                    // Code type "10" is the value this screen uses when asking for a
                    // password-reset code.
                    params.addParameter("type", "10");
                    params.setRequestHint("正在请求数据 ...");
                    params.noCache();
                    params.post();
                    L.e("发送验证码》》》", "" + params.getKey());
                    request(params, new HttpUtils.OnHttpListener<String>() {
                        @Override
                        public void onComplete(HttpParams params, Header headers, String response, boolean success) {
                            L.e("发送验证码《《《", "" + response);
                            if (success) {
                                if (resultCode(response)) {
                                    showToast("获取验证码成功");
                                    // Started only after the server accepts, so a failed request
                                    // leaves the send button as it was.
                                    mVerCodeCount.start(120);
                                } else {
                                    showToast(resultMsg(response));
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
}
