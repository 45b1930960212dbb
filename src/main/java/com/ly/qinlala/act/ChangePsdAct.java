/*
 * Lets the user reset a password using a phone number, an SMS code and a new password. Tapping the
 * send-code label asks the server for a code and, on success, starts mVerCodeCount on that label.
 * The submit button runs local checks in things, and when they all pass setData posts the reset
 * and logs the user out shortly after the server confirms it. Both requests go through BaseAct's
 * request, and resultCode and resultMsg decide between success and the server's error text.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.os.Handler;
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
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.VerCodeCount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.act_changepsd)
public class ChangePsdAct extends BaseAct {
    @ViewID(R.id.l_yzm)
    EditText l_yzm;
    @ViewID(R.id.l_pwd)
    EditText l_pwd;
    @ViewID(R.id.l_phone)
    EditText l_phone;
    @ViewID(R.id.send_yzm)
    FTextView send_yzm;

    /**
     * Click dispatcher: s_next validates the form and back_ck closes the screen; any other id is
     * ignored.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.s_next:
                // Checks run in order and stop at the first failure, so only one toast appears.
                // They read the raw text, so a field holding only spaces passes the empty checks,
                // while setData sends the trimmed values.
                if (l_phone.getText().toString().equals("")) {
                    showToast("请输入手机号");
                } else if (l_yzm.getText().toString().equals("")) {
                    showToast("请输入验证码");
                } else if (l_pwd.getText().toString().equals("")) {
                    showToast("请输入新密码");
                } else if (l_pwd.getText().toString().length() < 6 || l_pwd.getText().toString().length() > 18) {
                    showToast("密码长度不符合规范");
                } else if (!ispsd(l_pwd.getText().toString())) {
                    showToast("密码请使用字母数字组合");
                } else {
                    setData();
                }
                break;
            case R.id.back_ck:
                finish();
                break;
        }
    }

    /**
     * Posts phone, code and new password with the shared headers; a network failure, a server
     * refusal and a success each end in a different toast.
     */
    private void setData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/register/resetPasswords");
        addHeader(params);
        params.addParameter("telephone", l_phone.getText().toString().trim());
        params.addParameter("smsCode", l_yzm.getText().toString().trim());
        params.addParameter("password", l_pwd.getText().toString().trim());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("修改密码》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                L.e("修改密码《《《", "" + result);
                if (isSuccess) {
                    if (resultCode(result)) {
                        LjUtils.showToast(mContext, "修改成功，请重新登录！");
                        // The Handler binds to the current thread's looper, so logOut runs on that
                        // thread 300 ms after the success toast is posted rather than inside this
                        // callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                IntentUtils.logOut(mContext);
                            }
                        }, 300);

                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }

        });
    }

    /**
     * Matches any string holding at least one ASCII letter and one digit in either order, since
     * the two alternatives cover letter-then-digit and digit-then-letter; other characters are
     * allowed. "abc123" and "1a" match, while "abcdef" and "123456" do not. The pattern is
     * compiled on every call.
     */
    public static boolean ispsd(String psd) {
        Pattern pattern = Pattern.compile(".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*");
        Matcher matcher = pattern.matcher(psd);
        return matcher.matches();
    }

    private VerCodeCount mVerCodeCount;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The counter wraps the send label so that start can later drive its countdown.
        mVerCodeCount = new VerCodeCount(send_yzm);
        send_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty phone field is rejected; the number's format is not checked before
                // the request.
                if (l_phone.getText().toString().equals("")) {
                    showToast("请输入正确的手机号!");
                } else {
                    HttpParams params = new HttpParams("http://203.0.113.10:80/register/getAuthCode");
                    // Unlike setData, this request does not call addHeader and sends
                    // ClientIdentity_MT as a form parameter instead.
                    params.addParameter("ClientIdentity_MT", "_Android");
                    params.addParameter("telephone", l_phone.getText().toString());
                    params.addParameter("type", "3");
                    params.setRequestHint("正在请求数据 ...");
                    params.noCache();
                    params.post();
                    L.e("发送验证码》》》", "" + params.getKey());
                    request(params, new HttpUtils.OnHttpListener<String>() {
                        @Override
                        public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                            L.e("发送验证码《《《", "" + result);
                            if (isSuccess) {
                                if (resultCode(result)) {
                                    showToast("获取验证码成功");
                                    // The countdown starts only after the server accepts the
                                    // request, so a failed or refused request leaves the label as
                                    // it was.
                                    mVerCodeCount.start(120);
                                } else {
                                    showToast(resultMsg(result));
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
