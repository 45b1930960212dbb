/*
 * Runs a one-to-one chat with the user whose IM username arrives as the "chatid" extra, using
 * JMessage for messaging and EventBus for input from the chat fragments. onViewCreated logs in,
 * finds or creates the conversation and loads recent history into MyChatAdapter, and only then
 * registers with EventBus. This order ensures the adapter exists before MessageInfo events (text,
 * image or voice) arrive to be sent and shown. Incoming JMessage messages from the same peer are
 * appended to that adapter. Tapping an image hands its screen bounds to FullImageActivity as a
 * sticky event, tapping a voice message plays it with an animated icon, and onDestroy unregisters
 * from both buses.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.IM.ChatEmotionFragment;
import com.ly.qinlala.IM.ChatFunctionFragment;
import com.ly.qinlala.IM.CommonFragmentPagerAdapter;
import com.ly.qinlala.IM.EmotionInputDetector;
import com.ly.qinlala.IM.FullImageActivity;
import com.ly.qinlala.IM.FullImageInfo;
import com.ly.qinlala.IM.GlobalOnItemClickManagerUtils;
import com.ly.qinlala.IM.MediaManager;
import com.ly.qinlala.IM.MessageInfo;
import com.ly.qinlala.IM.NoScrollViewPager;
import com.ly.qinlala.IM.StateButton;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.MyChatAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_chat)
public class ChatIMAct extends BaseAct {
    @ViewID(R.id.voice_text)
    TextView voiceText;
    @ViewID(R.id.emotion_voice)
    ImageView emotionVoice;
    @ViewID(R.id.edit_text)
    EditText editText;
    @ViewID(R.id.emotion_send)
    StateButton emotionSend;
    @ViewID(R.id.emotion_add)
    ImageView emotionAdd;
    @ViewID(R.id.emotion_button)
    ImageView emotionButton;
    @ViewID(R.id.emotion_layout)
    RelativeLayout emotionLayout;

    @ViewID(R.id.viewpager)
    NoScrollViewPager viewpager;
    @ViewID(R.id.li)
    ListView listView;
    /**
     * Switches among the input panels and decides in onBackPressed whether back is consumed.
     */
    private EmotionInputDetector mDetector;
    private ArrayList<Fragment> fragments;

    private ChatFunctionFragment chatFunctionFragment;
    private ChatEmotionFragment chatEmotionFragment;
    private CommonFragmentPagerAdapter adapter;

    /**
     * Backs the list shown by myChatAdapter; getHistory replaces it with a list taken from the
     * conversation.
     */
    private List<Message> mMsgList = new ArrayList<>();
    private MyChatAdapter myChatAdapter;
    private Conversation mConv;
    /**
     * The peer's IM username, used both to open the conversation and to filter incoming messages.
     */
    private String chatId;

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
        chatId = getIntent().getStringExtra("chatid");
        // Registers for JMessage events with priority 200; they reach onEventMainThread until
        // onDestroy unregisters.
        JMessageClient.registerEventReceiver(this, 200);
        // The login name is the fixed prefix followed by the local user's id. The result is only
        // logged, and the code below does not wait for it.
        JMessageClient.login("0000000" + getUser().getId(), "YOUR_IM_PASSWORD", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                L.e("极光登录》》", s + i);
            }
        });
        // Reuses a stored single conversation with the peer when one exists; otherwise it creates
        // one.
        mConv = JMessageClient.getSingleConversation(chatId, "");
        if (mConv == null) {
            mConv = Conversation.createSingleConversation(chatId, "");
        }
        // getHistory must run before EventBus registration, because MessageEventBus adds to
        // myChatAdapter, which getHistory creates.
        getHistory();
        EventBus.getDefault().register(this);

        // Page 0 holds the emotion fragment and page 1 the function fragment, and the pager starts
        // on the emotions.
        fragments = new ArrayList<>();
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);
        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);

        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToContent(listView)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .bindToVoiceButton(emotionVoice)
                .bindToVoiceText(voiceText)
                .build();
        // The shared click manager writes emotions picked in the panel into editText.
        GlobalOnItemClickManagerUtils globalOnItemClickListener = GlobalOnItemClickManagerUtils
                .getInstance(this);
        globalOnItemClickListener.attachToEditText(editText);
    }


    /**
     * Takes at most the 18 newest messages from offset 0 and reverses them so the oldest sits at
     * the top. For example, stored messages m1..m30 arrive as m30..m13 and are shown as m13..m30.
     * If mConv is null, it is fetched or created first and the method calls itself again with it
     * set.
     */
    private void getHistory() {
        if (mConv != null) {
            mMsgList = mConv.getMessagesFromNewest(0, 18);
            Collections.reverse(mMsgList);

            myChatAdapter = new MyChatAdapter(mContext, mMsgList, itemClickListener);
            listView.setAdapter(myChatAdapter);
        } else {
            mConv = JMessageClient.getSingleConversation(chatId, "");
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(chatId, "");
            }
            getHistory();
        }
    }

    /**
     * Receives composed input on the main thread: type 0 is text, 1 is an image file at
     * getImageUrl and 2 is a voice file at getFilepath lasting getVoiceTime; any other type is
     * ignored. Each message is sent and appended to the adapter at once, without waiting for the
     * send result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info) {
        if (info.getType() == 0) {
            TextContent te = new TextContent(info.getContent());
            Message msg = mConv.createSendMessage(te);
            JMessageClient.sendMessage(msg);
            myChatAdapter.add(msg);
        } else if (info.getType() == 1) {
            File photoFile;
            try {
                photoFile = new File(info.getImageUrl());
                ImageContent imageContent = new ImageContent(photoFile);
                Message msg = mConv.createSendMessage(imageContent);
                JMessageClient.sendMessage(msg);
                myChatAdapter.add(msg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (info.getType() == 2) {
            File photoFile = null;
            try {
                photoFile = new File(info.getFilepath());
                VoiceContent voiceContent = new VoiceContent(photoFile, info.getVoiceTime());
                Message msg = mConv.createSendMessage(voiceContent);
                JMessageClient.sendMessage(msg);
                myChatAdapter.add(msg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by JMessage for the receiver registered in onViewCreated. Messages whose sender is
     * not chatId are dropped here and never appear in this chat.
     */
    public void onEventMainThread(MessageEvent event) {
        L.e("消息来le >>>>>>>>>>>>>>>>>>>>>>>>", event.getMessage().toString());
        Message message = event.getMessage();//消息对象
        if (message.getFromUser().getUserName().equals(chatId)) myChatAdapter.add(message);

    }

    private MyChatAdapter.itemOnClick itemClickListener = new MyChatAdapter.itemOnClick() {
        @Override
        public void onImageClick(View view, String path) {
            // Records the thumbnail's screen position and size for the full-size view. The info is
            // posted sticky so a subscriber that registers later still receives it, and
            // overridePendingTransition(0, 0) turns off the default activity transition.
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            FullImageInfo fullImageInfo = new FullImageInfo();
            fullImageInfo.setLocationX(location[0]);
            fullImageInfo.setLocationY(location[1]);
            fullImageInfo.setWidth(view.getWidth());
            fullImageInfo.setHeight(view.getHeight());
            fullImageInfo.setImageUrl(path);
            EventBus.getDefault().postSticky(fullImageInfo);
            startActivity(new Intent(mContext, FullImageActivity.class));
            overridePendingTransition(0, 0);
        }

        @Override
        public void onVoiceClick(ImageView imageView, int right, String path) {
            // Restores the bubble still animating from an earlier tap to the static icon chosen
            // for that tap, before res is overwritten below.
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
            // A right value of 1 selects the left-side animation and static icon, and 2 the
            // right-side ones. Any other value keeps the resources from the previous tap, and with
            // no earlier tap both are still 0.
            switch (right) {
                case 1:
                    animationRes = R.drawable.voice_left;
                    res = R.mipmap.icon_voice_left3;
                    break;
                case 2:
                    animationRes = R.drawable.voice_right;
                    res = R.mipmap.icon_voice_right3;
                    break;
            }
            animView = imageView;
            animView.setImageResource(animationRes);

            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();

            // On completion, the static icon in res is set on whichever view animView holds at
            // that moment.
            MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                //播放完毕后恢复静态图标
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animView.setImageResource(res);
                }
            });

        }
    };
    /**
     * animView, animationRes and res carry state between voice taps: the view currently animating
     * and the icon to restore it with.
     */
    private ImageView animView;

    int animationRes = 0;
    int res = 0;
    AnimationDrawable animationDrawable = null;

    @Override
    public void onBackPressed() {
        // Back reaches the default handling only when the detector does not consume it.
        if (!mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        JMessageClient.unRegisterEventReceiver(this);
        // Clears the sticky FullImageInfo so no later subscriber receives stale bounds, then
        // leaves EventBus and JMessage so the destroyed activity gets no more events.
        EventBus.getDefault().removeStickyEvent(FullImageInfo.class);
        EventBus.getDefault().unregister(this);
    }

}
