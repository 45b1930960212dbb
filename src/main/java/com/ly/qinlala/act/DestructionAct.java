/*
 * Deactivates the account in two stages, tracked by type and ckState. First the user requests an
 * SMS code through sendYZm, fills in phone, code and password, and ticks the agreement; sendData
 * checks these fields and putData posts them. A successful response hides the form, shows the
 * success layout and relabels the button. From then on, the button, the finish control and the
 * back key all log the user out instead of just closing the screen.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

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

@ContentView(R.layout.act_destruction)
public class DestructionAct extends BaseAct {
    @ViewID(R.id.sen_layout)
    LinearLayout send_lay;
    @ViewID(R.id.su_layout)
    LinearLayout su_layout;
    @ViewID(R.id.old_phone)
    EditText old_phone;
    @ViewID(R.id.old_yzm)
    EditText pld_yzm;
    @ViewID(R.id.now_psd)
    EditText now_psd;
    @ViewID(R.id.ck_num)
    CheckBox ck_box;
    @ViewID(R.id.send_bt)
    RippleButton send_bt;
    @ViewID(R.id.send_y)
    FTextView send_yzm;

    private VerCodeCount mVerCodeCount;

    /**
     * Click dispatcher; finish reads ckState, so after a successful deactivation it logs out
     * instead of finishing.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.send_y:
                sendYZm();
                break;
            case R.id.send_bt:
                sendData();
                break;
            case R.id.finish:
                if (ckState) {
                    IntentUtils.logOut(mContext);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Binds the countdown to the send label so sendYZm can start it.
        mVerCodeCount = new VerCodeCount(send_yzm);
    }

    /**
     * With type 0, the first failing check shows the only toast, and TextUtils.isEmpty counts
     * spaces as content. With type 1, the deactivation has already succeeded, so the button just
     * logs out.
     */
    private void sendData() {
        if (type == 0) {
            if (TextUtils.isEmpty(old_phone.getText().toString())) {
                LjUtils.showToast(mContext, "请输入原手机号码");
            } else if (TextUtils.isEmpty(pld_yzm.getText().toString())) {
                LjUtils.showToast(mContext, "请输入验证码");
            } else if (TextUtils.isEmpty(now_psd.getText().toString())) {
                LjUtils.showToast(mContext, "请输入当前密码");
            } else if (!ck_box.isChecked()) {
                LjUtils.showToast(mContext, "请勾选同意注销协议");
            } else {
                putData();
            }
        } else if (type == 1) {
            IntentUtils.logOut(mContext);
        }
    }


    /**
     * Sends the raw, untrimmed field text with the shared headers. On success it sets type and
     * ckState before changing the layouts, so every later button tap, finish tap or back press
     * logs out.
     */
    private void putData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/userInfo/logoutOver");
        addHeader(params);
        params.addParameter("telephone", old_phone.getText().toString());
        params.addParameter("smsCode", pld_yzm.getText().toString());
        params.addParameter("password", now_psd.getText().toString());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("账号注销》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                L.e("账号注销《《《", "" + result);
                if (isSuccess) {
                    if (resultCode(result)) {
                        type = 1;
                        ckState = true;
                        send_bt.setText("完成");
                        send_lay.setVisibility(View.GONE);
                        su_layout.setVisibility(View.VISIBLE);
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
     * 0 until a deactivation succeeds and 1 afterwards; sendData branches on it.
     */
    int type = 0;

    /**
     * Set to true together with type = 1; the finish control and the back key consult it.
     */
    private boolean ckState = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here by logging out or finishing, depending on ckState, and the method
        // returns false; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ckState) {
                IntentUtils.logOut(mContext);
            } else {
                finish();
            }
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Requests a code for whatever old_phone holds, including empty text, sending the shared
     * headers and type "8". The countdown starts only on a successful response, so a failure
     * leaves the label usable.
     */
    private void sendYZm() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/register/getAuthCode");
        addHeader(params);
        params.addParameter("telephone", old_phone.getText().toString());
        params.addParameter("type", "8");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("获取验证码》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean isSuccess) {
                if (isSuccess) {
                    if (resultCode(result)) {
                        showToast("获取验证码成功");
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
