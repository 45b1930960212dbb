/*
 * Lets the user enter a live room title and create a live session. A click on the confirm view
 * posts the title to the create endpoint. When the reply parses into a CLiveBean with a non-empty
 * push address, the bean is passed as the "data" extra to LivePushAct, which starts streaming.
 */
package com.ly.qinlala.act;

import android.content.Intent;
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
import com.ly.qinlala.bean.CLiveBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

/**
 * 直播
 */

@ContentView(R.layout.act_live)
public class LiveAct extends BaseAct {

    @ViewID(R.id.live_title)
    EditText live_title;


    @Override
    public void things(View v) {
        // Dispatches by view id. The create request only goes out when the title field is
        // non-empty, so the server never receives a blank roomName.
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.con_live:
                if (TextUtils.isEmpty(live_title.getText().toString())){
                    LjUtils.showToast(mContext,"请输入直播标题");
                }else{
                    sendData();
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

    }

    //创建直播
    private void sendData() {
        String url = "http://203.0.113.10:80/live/createLive";
        HttpParams params = new HttpParams(url);
        addHeader(params);
        params.addParameter("roomName",live_title.getText().toString());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("创建直播频道》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header head, String data, boolean isSuccess) {
                L.e("创建直播频道《《《", data + "");
                // A transport failure shows nothing beyond the log, while a server-side rejection
                // shows the message that resultMsg extracts from the reply.
                if (isSuccess) {
                    if (resultCode(data)){
                        try {
                            CLiveBean cLiveBean= JsonUtils.jsonToObject(data, CLiveBean.class);
                            // LivePushAct is opened only when a push address is present, because
                            // it reads that address from this same bean to start streaming.
                            if (!TextUtils.isEmpty(cLiveBean.getResult().getLive().getPushTheStreamAddress())){
                                Intent intent =new Intent(mContext,LivePushAct.class);
                                intent.putExtra("data",cLiveBean);
                                startActivity(intent);
                            }else{
                                LjUtils.showToast(mContext,"直播开启失败");
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else{
                        showToast(resultMsg(data));
                    }
                }
            }
        });
    }

}
