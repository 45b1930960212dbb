/*
 * Shows the details of one message. On creation it reads the message id from the launching intent,
 * posts it to the server, and fills the picture, title, body and time views from the parsed reply.
 * A transport failure, a failing server result code or a JSON parse error each ends in a toast.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MessageDetailsBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

@ContentView(R.layout.act_message_det)
public class MessageDetAct extends BaseAct {

    /**
     * Message id from the "id" intent extra. It is null when the extra is absent, and it is sent
     * unchanged as the messageId parameter.
     */
    private String msgId;

    @ViewID(R.id.h_pic)
    RoundAngleImageView head;

    @ViewID(R.id.h_name)
    TextView title;

    @ViewID(R.id.h_con)
    TextView con;

    @ViewID(R.id.h_time)
    TextView time;


    /**
     * Click handler dispatched by view id. Only the back button is handled; any other id falls
     * through with no effect.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Must be assigned before getData runs, because the request reads this field when it
        // builds its parameters.
        msgId = getIntent().getStringExtra("id");
        getData();
    }

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/message/selectMyMessageOne");
        addHeader(params);
        params.addParameter("messageId", msgId);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("消息详情》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams mHttpParams, Header
                    mHeader, String
                                           mString, boolean isSuccess) {
                L.e("消息详情《《《", mString + "");
                // A failed transport, a server result code other than success, and a reply that
                // will not parse each give a different toast.
                if (isSuccess) {
                    if (resultCode(mString)) {
                        try {
                            MessageDetailsBean msg =
                                    JsonUtils.jsonToObject(mString, MessageDetailsBean.class);

                            Tools.loadImage(mContext, msg.getResult().getTiltlePicUrl(), head);
                            title.setText(msg.getResult().getTiltle());
                            con.setText(msg.getResult().getDeail());
                            // The createTime value is concatenated into a string before DateUtils
                            // formats it for display.
                            time.setText(DateUtils.getStringTime("" + msg.getResult().getCreateTime()));
                        } catch (JsonException e) {
                            e.printStackTrace();
                            showToast("数据解析失败");
                        }
                    } else {
                        showToast(resultMsg(mString));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }
}
