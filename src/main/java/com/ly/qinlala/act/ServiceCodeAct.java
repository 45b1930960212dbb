/*
 * Shows the user's own service code and the bound service code, lets the user copy the first and
 * submit an edited second. On creation getData posts to the user info endpoint with the headers
 * from addHeader, then fills the code TextView and the tj_code field from the parsed MyCodeBean.
 * things routes clicks to close, copy or sendData. sendData posts the trimmed tj_code text and
 * closes the screen once the server accepts it.
 */
package com.ly.qinlala.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MyCodeBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

/**
 * 服务码
 */
@ContentView(R.layout.act_servicecode)
public class ServiceCodeAct extends BaseAct {


    /**
     * Filled only by getData; its displayed text is what the copy button puts on the clipboard.
     */
    @ViewID(R.id.my_code)
    TextView code;
    /**
     * Editable field prefilled from the server and read again by sendData, so whatever the user
     * types here is what gets submitted.
     */
    @ViewID(R.id.tj_code)
    EditText tj_code;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.code_copy:

                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the text as displayed at click time, so pressing copy before getData has
                // finished copies the layout's initial text.
                ClipData mClipData = ClipData.newPlainText("Label", code.getText().toString());
                cm.setPrimaryClip(mClipData);
                LjUtils.showToast(mContext, "复制成功");

                break;
            case R.id.code_su:
                sendData();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        getData();
    }

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/userInfo/getUserInfo");
        addHeader(params);
        //设置请求时的提示
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        //POST方式请求
        params.post();
        //打印参数（用于调试）
        L.e("我的服务码》》》", params.getKey() + "");
        //请求
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean success) {

                L.e("我的服务码《《《", result + "");
                if (success) {

                    // success reports only the transport outcome; resultCode then judges the body,
                    // and the JSON is parsed only when both pass.
                    if (resultCode(result)) {
                        try {
                            MyCodeBean myCodeBean = JsonUtils.jsonToObject(result, MyCodeBean.class);
                            code.setText(myCodeBean.getResult().getMyServiceCode());
                            tj_code.setText(myCodeBean.getResult().getServiceCode());
                        } catch (JsonException e) {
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

    private void sendData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/userInfo/updateServiceCode");
        addHeader(params);
        //添加某些参数
        params.addParameter("serviceCodes", tj_code.getText().toString().trim());
        //设置请求时的提示
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        //POST方式请求
        params.post();
        //打印参数（用于调试）
        L.e("修改服务码》》》", params.getKey() + "");
        //请求
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean success) {

                L.e("修改服务码《《《", result + "");
                if (success) {

                    if (resultCode(result)) {
                        LjUtils.showToast(mContext, "修改成功");
                        // Closes only after the server accepts the change; on rejection the screen
                        // stays open and shows the server's message.
                        finish();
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
