/*
 * Broadcasts the live session described by the CLiveBean passed in as "data". It pushes camera
 * video to the bean's push address through TXLivePusher, and joins the session's chat room through
 * JMessage so that incoming messages appear in a scrolling list. onViewCreated builds the adapter
 * first, then sets up the window, the chat and the video. onDestroy asks the server to close the
 * session by its id, stops the pusher and camera preview, and unregisters from chat events.
 */
package com.ly.qinlala.act;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.DmAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.CLiveBean;
import com.ly.qinlala.bean.DmBean;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播推流
 */

@ContentView(R.layout.act_livepush)
public class LivePushAct extends BaseAct {

    /**
     * Created in itVideo. The camera switch in things and the calls in stopPublish both rely on
     * itVideo having already run from onViewCreated.
     */
    private TXLivePushConfig mLivePushConfig;
    private TXLivePusher mLivePusher;
    @ViewID(R.id.pusher_tx_cloud_view)
    TXCloudVideoView cloudVideoView;

    /**
     * Set from the intent in onViewCreated. It supplies the room name, push address, chat-room key
     * and live id.
     */
    private CLiveBean cLiveBean;


    @ViewID(R.id.show_name)
    TextView show_name;

    //弹幕
    DmAdapter dmAdapter;
    @ViewID(R.id.ll_container)
    ListView ll_container;

    List<DmBean> list =new ArrayList<>();


    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.ck_cam:   //翻转摄像头
                mLivePusher.switchCamera();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        cLiveBean = (CLiveBean) getIntent().getSerializableExtra("data");
        dmAdapter=new DmAdapter(mContext,list);
        ll_container.setAdapter(dmAdapter);
        itTitle();
        inJiGuang();
        itVideo();
    }

    private void inJiGuang() {
        // Registers this activity so that JMessage delivers chat-room events to onEventMainThread.
        // onDestroy unregisters it.
        JMessageClient.registerEventReceiver(this,200);
        // The chat login name is the user id behind a fixed prefix of zeros. The chat room is
        // entered only from inside the login callback, whatever the login result, and both
        // outcomes are only logged.
        JMessageClient.login("0000000"+ getUser().getId(), "<JMESSAGE_PASSWORD>", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                L.e("极光登录》》",s);
                ChatRoomManager.enterChatRoom(cLiveBean.getResult().getLive().getMessageKey(), new RequestCallback<Conversation>() {
                    @Override
                    public void gotResult(int i, String s, Conversation conversation) {
                        L.e("加入聊天室》》",i+"《》"+s);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread for chat-room messages. Each message's content is cast to
     * TextContent and added as one DmBean holding the sender's nickname and the text.
     */
    public void onEventMainThread(ChatRoomMessageEvent event) {
        List<Message> msgs = event.getMessages();
        for (int i=0;i<msgs.size();i++){
            TextContent te = (TextContent) msgs.get(i).getContent();
            UserInfo userInfo= msgs.get(i).getFromUser();
            dmAdapter.add(new DmBean(userInfo.getNickname(),te.getText()));
        }
    }

    //创建视频
    private void itVideo() {
        show_name.setText(cLiveBean.getResult().getLive().getRoomName());
        // LiveAct opens this screen only when this address is non-empty. The address is trimmed
        // before it is passed to startPusher.
        String rtmpUrl =cLiveBean.getResult().getLive().getPushTheStreamAddress(); //接收推流地址
        // 创建 config 对象，用于 config 各种推流参数
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setTouchFocus(false); //是否手动聚焦


        // 创建 LivePusher 对象
        mLivePusher = new TXLivePusher(this);
        //设置推流配置信息
        mLivePusher.setConfig(mLivePushConfig);
        //启动相机预览
        mLivePusher.startCameraPreview(cloudVideoView);
        //开始推流
        if(mLivePusher.startPusher(rtmpUrl.trim()) == -5){
            L.e("校验","startRTMPPush: license 校验失败");
            LjUtils.showToast(mContext,"直播开启失败");
            mLivePusher.stopPusher();
            mLivePusher.stopCameraPreview(true);
            finish();
        }
    }

    //设置状态栏与屏幕常亮
    private void itTitle() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //适配android 5.0系统 android 4.4以及4.4以下不存在这个类
            // Lays the content out behind a transparent status bar so the preview can fill the
            // screen. Devices below Lollipop get only the keep-screen-on flag.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The close request is sent from onDestroy. Leaving this screen by any route, including
        // the finish view or the -5 branch in itVideo, therefore closes the session on the server.
        sendData();
        stopPublish();  //停止推流
        JMessageClient.unRegisterEventReceiver(this);

    }

    //停止推流
    public void stopPublish() {
            mLivePusher.stopPusher();
            mLivePusher.stopCameraPreview(true);
    }




    //关闭直播
    private void sendData() {
        String url = "http://203.0.113.10:80/live/closeLive";
        HttpParams params = new HttpParams(url);
        addHeader(params);
        params.addParameter("id", cLiveBean.getResult().getLive().getId()+"");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("关闭直播》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header head, String data, boolean isSuccess) {
                L.e("关闭直播《《《", "" + data);
                if (isSuccess) {
                    // Only a server rejection is shown as a toast, and transport failures are
                    // ignored.
                    if (!resultCode(data)) {
                        showToast(resultMsg(data));
                    }
                }
            }
        });
    }

}
