/*
 * Runs a two-step flow for changing the account phone number, reusing the same three inputs in
 * both steps. type holds the step. In step 0, sendData saves the old phone, code and password into
 * phonea, smsCode and psda and relabels the fields. In step 1 it validates the new values and
 * putData sends both sets. A successful reply moves to step 2, where the button logs out. sendYZm
 * requests a code for whatever number is in old_phone and starts the VerCodeCount countdown. After
 * success, ckState makes the finish button and the back key log out instead of just closing.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ly.qinlala.view.RippleButton;

@ContentView(R.layout.act_updatephone)
public class UpdatePhoneAct extends BaseAct {

    @ViewID(R.id.old_phone)
    EditText old_phone;

    @ViewID(R.id.old_yzm)
    EditText pld_yzm;

    @ViewID(R.id.now_psd)
    EditText now_psd;

    @ViewID(R.id.send_y)
    FTextView send_yzm;

    @ViewID(R.id.send_bt)
    RippleButton send_bt;

    @ViewID(R.id.sen_layout)
    LinearLayout send_lay;

    @ViewID(R.id.su_layout)
    LinearLayout su_layout;

    @ViewID(R.id.tit_tva)
    TextView title_a;

    @ViewID(R.id.tit_tvb)
    TextView title_b;

    /**
     * Step counter: 0 collects old credentials, 1 collects new ones, 2 means done. Only sendData
     * and putData's success callback change it.
     */
    int type = 0;

    private VerCodeCount mVerCodeCount;
    /**
     * Becomes true only after the server accepts the change. From then on, leaving the screen goes
     * through IntentUtils.logOut rather than finish.
     */
    private boolean ckState = false;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                if (ckState) {
                    IntentUtils.logOut(mContext);
                } else {
                    finish();
                }
                break;
            case R.id.send_y:
                sendYZm();
                break;
            case R.id.send_bt:
                sendData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The single countdown instance on the send-code label. getCode starts it and sendData
        // stops it between steps.
        mVerCodeCount = new VerCodeCount(send_yzm);
    }

    private void sendData() {
        // The fields are checked in order: phone, code, password. The first empty one shows its
        // toast and returns, so type stays unchanged.
        if (type == 0) {
            if (TextUtils.isEmpty(old_phone.getText().toString())) {
                LjUtils.showToast(mContext, "请输入原手机号码");
                return;
            } else if (TextUtils.isEmpty(pld_yzm.getText().toString())) {
                LjUtils.showToast(mContext, "请输入验证码");
                return;
            } else if (TextUtils.isEmpty(now_psd.getText().toString())) {
                LjUtils.showToast(mContext, "请输入当前密码");
                return;
            }
            // The old values are saved before the fields are cleared, because putData must send
            // them alongside the new ones.
            phonea = old_phone.getText().toString();
            smsCode = pld_yzm.getText().toString();
            psda = now_psd.getText().toString();
            // From here the same EditTexts hold the new phone, its code and the new password, and
            // the titles are relabelled to match.
            type = 1;
            old_phone.setText("");
            pld_yzm.setText("");
            now_psd.setText("");
            title_a.setText("新手机号");
            title_b.setText("新密码");
            //停止倒计时
            mVerCodeCount.stop();
        } else if (type == 1) {
            if (TextUtils.isEmpty(old_phone.getText().toString())) {
                LjUtils.showToast(mContext, "请输入新手机号码");
                return;
            } else if (TextUtils.isEmpty(pld_yzm.getText().toString())) {
                LjUtils.showToast(mContext, "请输入验证码");
                return;
            } else if (TextUtils.isEmpty(now_psd.getText().toString())) {
                LjUtils.showToast(mContext, "请输入新密码");
                return;
            }
            // Only the request is sent here; type moves to 2 in the callback, and only if the
            // server accepts.
            putData();
        } else if (type == 2) {
            // In step 2 the button reads "完成" and ends the session by logging out.
            IntentUtils.logOut(mContext);
        }
    }

    /**
     * Filled only by step 0 of sendData and read by putData, so they keep the old credentials
     * after the inputs are cleared.
     */
    String phonea;
    String psda;
    String smsCode;

    private void putData() {
        // Sends six values: the saved old phone, code and password, plus whatever the three inputs
        // hold now as the new ones.
        HttpParams params = new HttpParams("http://203.0.113.1:80/userInfo/updateTelephone");
        addHeader(params);
        params.addParameter("telephone", phonea);
        params.addParameter("smsCode", smsCode);
        params.addParameter("password", psda);
        params.addParameter("newTelephone", old_phone.getText().toString());
        params.addParameter("newSmsCode", pld_yzm.getText().toString());
        params.addParameter("newPassword", now_psd.getText().toString());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("修改手机号》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respHeader, String response, boolean isSucces) {
                L.e("修改手机号《《《", "" + response);
                if (isSucces) {
                    if (resultCode(response)) {
                        // On success the flow moves to step 2: leaving the screen now logs out,
                        // the button text changes and the form is replaced by the success layout.
                        ckState = true;
                        type = 2;
                        send_bt.setText("完成");
                        send_lay.setVisibility(View.GONE);
                        su_layout.setVisibility(View.VISIBLE);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean c;
        // Back is handled the same way as the finish button, and false is returned for it. Any
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            c = false;
            if (ckState) {
                IntentUtils.logOut(mContext);
            } else {
                finish();
            }
        } else {
            c = super.onKeyDown(keyCode, event);
        }
        return c;
    }

    private void sendYZm() {
        // Both steps run the same check and differ only in the toast text. In step 2 a tap does
        // nothing.
        if (type == 0) {
            if (TextUtils.isEmpty(old_phone.getText().toString())) {
                LjUtils.showToast(mContext, "请输入手机号码");
            } else {
                getCode();
            }
        } else if (type == 1) {
            if (TextUtils.isEmpty(old_phone.getText().toString())) {
                LjUtils.showToast(mContext, "请输入新手机号码");
            } else {
                getCode();
            }
        }
    }

    //获取验证码
    private void getCode() {
        // Posts whatever number is currently in old_phone, so in step 0 the code goes to the old
        // number and in step 1 to the new one.
        HttpParams params = new HttpParams("http://203.0.113.1:80/register/getAuthCode");
        addHeader(params);
        params.addParameter("telephone", old_phone.getText().toString());
        params.addParameter("type", "7");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respHeader, String response, boolean isSucces) {
                if (isSucces) {
                    if (resultCode(response)) {
                        showToast("获取验证码成功");
                        //开始倒计时
                        mVerCodeCount.start(120L);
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
