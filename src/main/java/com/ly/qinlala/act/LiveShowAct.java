/*
 * Plays a live session for a viewer and lets them send and receive chat messages. The LiveDetBean
 * passed in as "data" supplies the FLV pull address, the chat-room key and the live id.
 * TXLivePlayer renders the stream into the video view, and JMessage carries chat messages in both
 * directions, shown through DmAdapter. A checkbox toggles the input row; sending posts the text to
 * the chat room and echoes it locally. On destroy the screen reports leaving to the server, stops
 * playback, unregisters from chat events and leaves the chat room.
 */
package com.ly.qinlala.act;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.ly.qinlala.bean.DmBean;
import com.ly.qinlala.bean.LiveDetBean;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播观看
 */

@ContentView(R.layout.act_liveshow)
public class LiveShowAct extends BaseAct implements CompoundButton.OnCheckedChangeListener {

    TXLivePlayer mLivePlayer;
    TXLivePlayConfig txLivePlayConfig;

    @ViewID(R.id.video_view)
    TXCloudVideoView mPlayerView;  //视频
    /**
     * Read from the intent first in onViewCreated. Every later step takes its room fields from it.
     */
    LiveDetBean liveDetBean; //直播详情

    //聊天
    @ViewID(R.id.ck_tex)
    CheckBox ck_tex;
    @ViewID(R.id.pop_pl_con)
    EditText pop_pl_con;
    @ViewID(R.id.pop_pl_send)
    TextView pop_pl_send;


    //弹幕
    DmAdapter dmAdapter;
    @ViewID(R.id.ll_container)
    ListView ll_container;
    List<DmBean> list =new ArrayList<>();

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.close_page:
                finish();
                break;
            case R.id.pop_pl_send:
                if (TextUtils.isEmpty(pop_pl_con.getText().toString())){
                    LjUtils.showToast(mContext,"请输入弹幕内容");
                }else{
                    sendDa(); //发送消息
                }
                break;
        }
    }
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The bean must be read before the other setup calls, because each of them reads from it.
        liveDetBean = (LiveDetBean) getIntent().getSerializableExtra("data");
        inTitle();
        inJiGuang();
        inVi();
        dmAdapter=new DmAdapter(mContext,list);
        ll_container.setAdapter(dmAdapter);
        ck_tex.setOnCheckedChangeListener(this);
    }

    private void inVi() {
        // 创建 config 对象，用于 config 各种播放参数
        txLivePlayConfig = new TXLivePlayConfig();
        mLivePlayer = new TXLivePlayer(mContext);
        //接收消息
        txLivePlayConfig.setEnableMessage(true);

        // LiveListAct starts this screen only after checking that this address is non-null.
        String flvUrl = liveDetBean.getResult().getPullFlowAddress(); //接收拉流地址

        mLivePlayer.setConfig(txLivePlayConfig);
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setRenderMode(0);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.startPlay(flvUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);

        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                // Either event shows a toast and finishes the screen, and finishing in turn runs
                // the leave request in onDestroy.
                if (event == 2006 || event ==-2301) {   //播放结束或网络断开
                    LjUtils.showToast(mContext,"直播已结束");
                    finish();
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
    }

    //极光
    private void inJiGuang() {
        JMessageClient.registerEventReceiver(this,200);
        // Uses the same login scheme as the broadcaster screen: the user id behind a zero prefix.
        // The chat room, keyed by the bean's message key, is entered only inside the login
        // callback, whatever the login result.
        JMessageClient.login("0000000"+ getUser().getId(), "<JMESSAGE_PASSWORD>", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                L.e("极光登录》》",s);
                ChatRoomManager.enterChatRoom(liveDetBean.getResult().getMessageKey(), new RequestCallback<Conversation>() {
                    @Override
                    public void gotResult(int i, String s, Conversation conversation) {
                        L.e("加入聊天室》》",i+"《》"+s);
                    }
                });
            }
        });
    }


    //设置状态栏与屏幕常亮
    private void inTitle() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //适配android 5.0系统 android 4.4以及4.4以下不存在这个类
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //极光消息
    public void onEventMainThread(ChatRoomMessageEvent event) {
        List<Message> msgs = event.getMessages();
        for (int i=0;i<msgs.size();i++){
            if (!(msgs.get(i).getContent() instanceof TextContent)) continue;
            TextContent te = (TextContent) msgs.get(i).getContent();
            UserInfo userInfo= msgs.get(i).getFromUser();
            dmAdapter.add(new DmBean(userInfo.getNickname(),te.getText()));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports leaving with the live id first. Stopping the player, destroying the view,
        // unregistering events and leaving the chat room follow, and their results are only
        // logged.
        sendData();
        mLivePlayer.stopPlay(true);
        mPlayerView.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        // Leaves the same chat room that inJiGuang entered, using the same message key.
        ChatRoomManager.leaveChatRoom(liveDetBean.getResult().getMessageKey(), new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                L.e("退出聊天室》》",i+"《》"+s);
            }
        });
    }


    //退出直播间
    private void sendData() {
        String url = "http://203.0.113.10:80/live/leaveLive";
        HttpParams params = new HttpParams(url);
        addHeader(params);
        params.addParameter("id", liveDetBean.getResult().getId()+"");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("退出直播》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header head, String data, boolean isSuccess) {
                L.e("退出直播《《《", "" + data);
                if (isSuccess) {
                    // Only a rejected leave request is shown as a toast, and network failures are
                    // ignored.
                    if (!resultCode(data)) {
                        showToast(resultMsg(data));
                    }
                }
            }
        });
    }

    //聊天
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The input box and send button are visible only while the checkbox is checked. sendDa
        // unchecks it after sending, which hides them again.
        if (isChecked){
            pop_pl_con.setVisibility(View.VISIBLE);
            pop_pl_send.setVisibility(View.VISIBLE);
        }else{
            pop_pl_con.setVisibility(View.GONE);
            pop_pl_send.setVisibility(View.GONE);
        }
    }



    private void sendDa(){
        // Reuses the local chat-room conversation for this key, or creates one, so a message can
        // be built even if none exists yet.
        Conversation conv = JMessageClient.getChatRoomConversation(liveDetBean.getResult().getMessageKey());
        if (conv == null) {
            conv = Conversation.createChatRoomConversation(liveDetBean.getResult().getMessageKey());
        }
        TextContent te =new TextContent(pop_pl_con.getText().toString());
        Message msg = conv.createSendMessage(te);
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                L.e("发送结果》》",i+"<><>"+s);
            }
        });
        // The send result only reaches the log. The text is echoed into the list at once under the
        // fixed local label, whether or not delivery succeeds.
        JMessageClient.sendMessage(msg);

        dmAdapter.add(new DmBean("我",pop_pl_con.getText().toString()));
        // Clearing the field and unchecking the box must come after the echo, because the echo
        // reads the field's text.
        pop_pl_con.setText("");
        ck_tex.setChecked(false);
    }
}
