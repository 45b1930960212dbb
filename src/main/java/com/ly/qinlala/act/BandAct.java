/*
 * Shows and updates the two withdrawal accounts for the logged-in user. The fields are prefilled
 * from the stored user, both must be non-empty, and a POST then sends them. A success shows a
 * confirmation toast and closes the screen.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

/**
 * 账户绑定
 */
@ContentView(R.layout.act_band)
public class BandAct extends BaseAct {
    @ViewID(R.id.band_wx)
    EditText band_wx;
    @ViewID(R.id.band_alpay)
    EditText band_alpay;
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Both values are read from the user held by the base class, so the fields show the
        // accounts as last stored there.
        String t1=getUser().getWeixinWithdrawNum();
        String t2=getUser().getAlipayWithdrawNum();
        band_wx.setText(t1);
        band_alpay.setText(t2);
    }
    @Override
    public void things(View view) {
        switch (view.getId()){
            case R.id.finish:
                finish();
                break;
            case R.id.editaddr:
                // Only emptiness is checked and the text is not trimmed, so input made of spaces
                // passes and is sent as typed.
                if(TextUtils.isEmpty(band_wx.getText().toString())){
                    LjUtils.showToast(mContext,"请输入微信号");
                    return;
                }
                if(TextUtils.isEmpty(band_alpay.getText().toString())){
                    LjUtils.showToast(mContext,"请输入支付宝账号");
                    return;
                }
                getData();
                break;
        }
    }
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/userInfo/setWithdrawNum");
        addHeader(params);
        params.addParameter("weixinNum",band_wx.getText().toString());
        params.addParameter("alipayNum",band_alpay.getText().toString());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("账户绑定》》》",params.getKey()+"");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                L.e("账户绑定《《《",s+"");
                // A network failure shows nothing here and leaves the screen open; a server
                // rejection shows the server's message.
                if (b) {
                    if (resultCode(s)) {
                        LjUtils.showToast(mContext,"账户绑定成功");
                        finish();
                    } else {
                        showToast(resultMsg(s));
                    }
                }
            }
        });
    }
}
