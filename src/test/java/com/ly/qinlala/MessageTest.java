/*
 * Robolectric tests for the message centre, one-to-one chat and live video screens. Tests log in,
 * open the activity under test and read list rows through the static helpers. list finds the
 * AbsListView under an adapterView id, tab collects the views of MessageAct's BaseFrag pages in
 * fragment-manager order, and row reads a text view from one drawn row. imAs plays a second user:
 * it logs the IM client in as another account and opens a single conversation toward the account
 * under test. Server-side effects are read from server.store, and settle or waitUntil lets
 * asynchronous work finish before each assertion.
 */
package com.ly.qinlala;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.ly.qinlala.IM.FullImageActivity;
import com.ly.qinlala.act.ChatIMAct;
import com.ly.qinlala.act.HomeItemActD;
import com.ly.qinlala.act.LiveAct;
import com.ly.qinlala.act.LiveListAct;
import com.ly.qinlala.act.LivePushAct;
import com.ly.qinlala.act.LiveShowAct;
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.MessageDetAct;
import com.ly.qinlala.base.BaseFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;
import server.Store;

import static org.junit.Assert.assertEquals;

/** System messages (M1), chat (M2, M3) and live video (L1–L3). */
public class MessageTest extends AppTest {
    /**
     * IM account names for the logged-in student and the teacher, used as chat peers and chatid
     * extras.
     */
    static final String ME = "00000001", TEACHER = "00000003";

    static AbsListView list(View root) {
        // find searches below the adapterView view, so the id may belong to the list itself or to
        // a container around it.
        return find(root.findViewById(R.id.adapterView), AbsListView.class);
    }

    /** The tab pages of MessageAct: unread, all, chat. */
    static View tab(MessageAct a, int i) {
        List<View> pages = new ArrayList<>();
        // Fragments that are not BaseFrag are skipped so they do not shift the page indexes; if
        // fewer pages exist than i, pages.get(i) throws IndexOutOfBoundsException.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFrag) pages.add(f.getView());
        }
        return pages.get(i);
    }

    /** The text of view id (0: the row itself) in row pos as the list's adapter draws it. */
    static String row(AbsListView l, int pos, int id) {
        View v = row(l, pos);
        // With id 0 the whole row is cast to TextView, as for the danmaku rows read in
        // watchAndSendDanmaku.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** Another user's phone: logs the IM in as me and returns my conversation with to. */
    static Conversation imAs(String me, String to) {
        // The callback is empty and the login result is not waited on; the conversation created
        // next is used to send as that user.
        JMessageClient.login(me, "", new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
            }
        });
        return Conversation.createSingleConversation(to, "");
    }

    @Test
    public void readSystemMessages() throws Exception {
        login("13800000001");
        MessageAct a = open(MessageAct.class);
        AbsListView unread = list(tab(a, 0)), all = list(tab(a, 1));
        CommonTabLayout tab = (CommonTabLayout) a.findViewById(R.id.mytab);
        // The seed holds three messages, two of them unread, and the unread tab title carries that
        // count.
        assertEquals("未读(2)", tab.getTitleView(0).getText().toString());
        assertEquals(3, all.getCount());
        assertEquals("直播课预告", row(unread, 0, R.id.h_name));

        // Clicking the first unread row opens the detail for message id 3 and marks it read, so
        // the title drops to one and the next unread message moves to the top.
        unread.performItemClick(null, 0, 0);
        Intent det = next(a);
        assertEquals("3", det.getStringExtra("id"));
        assertEquals("未读(1)", tab.getTitleView(0).getText().toString());
        assertEquals("订单发货通知", row(unread, 0, R.id.h_name));
        MessageDetAct d = open(MessageDetAct.class, det);
        assertEquals("张老师将于周六晚八点开启钢琴公开课直播。", ((TextView) d.findViewById(R.id.h_con)).getText().toString());
        // Store.n reads the numeric isRead field of stored message 3; a value of 1 shows the
        // server recorded the read.
        assertEquals(1, Store.n(server.store.byId("messages", 3), "isRead"));

        // An empty search only prompts; the search is then run on page 1, the all tab, and leaves
        // one matching row.
        click(a, R.id.tit_set_bu);
        assertEquals("请输入搜索内容", toast());
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        type(a, R.id.tit_ser_con, "欢迎");
        click(a, R.id.tit_set_bu);
        assertEquals(1, all.getCount());
        assertEquals("欢迎加入琴啦啦", row(all, 0, R.id.h_name));
    }

    @Test
    public void conversationsListTheLatestMessage() throws Exception {
        // The teacher's message is sent before the student logs in, so the chat tab must list it
        // from conversation history.
        Conversation t = imAs(TEACHER, ME);
        JMessageClient.sendMessage(t.createSendMessage(new TextContent("明天上课吗")));
        login("13800000001");
        open(MainActivity.class);
        MessageAct a = open(MessageAct.class);
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(2);
        // Lets the chat page load after switching to it, before its list is read.
        settle();
        AbsListView chats = list(tab(a, 2));
        assertEquals(TEACHER, row(chats, 0, R.id.h_name));
        assertEquals("明天上课吗", row(chats, 0, R.id.h_con));
        chats.performItemClick(null, 0, 0);
        Intent chat = next(a);
        assertEquals(ChatIMAct.class.getName(), chat.getComponent().getClassName());
        // The row click passes the peer's name as the chatid extra.
        assertEquals(TEACHER, chat.getStringExtra("chatid"));
    }

    @Test
    public void chatOneToOne() throws Exception {
        login("13800000001");
        ChatIMAct c = open(ChatIMAct.class, new Intent().putExtra("chatid", TEACHER));
        ListView chat = (ListView) c.findViewById(R.id.li);
        // The emoji panel is opened and the cursor placed after the three typed characters, so the
        // emoji at grid position 14 is added at the end, as the next assertion expects.
        click(c, R.id.emotion_button);
        EditText text = (EditText) c.findViewById(R.id.edit_text);
        text.setText("老师好");
        text.setSelection(3);
        GridView emoji = (GridView) c.findViewById(R.id.emotion_grid);
        emoji.performItemClick(null, 14, 0);
        click(c, R.id.emotion_send);
        // The sent text appears as the last row and the input box is cleared.
        assertEquals("老师好👍", row(chat, chat.getCount() - 1, R.id.chat_text));
        assertEquals("", text.getText().toString());

        // on the teacher's phone the message arrives; the picture they send back shows in the open chat
        Conversation t = imAs(TEACHER, ME);
        // Reading the newest message in the teacher's conversation shows the text reached the
        // other side unchanged.
        assertEquals("老师好👍", ((TextContent) t.getMessagesFromNewest(0, 1).get(0).getContent()).getText());
        File pic = File.createTempFile("pic", ".png");
        // Three bytes are enough here; the test only checks that a tap on the received image opens
        // the full-image screen.
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        JMessageClient.sendMessage(t.createSendMessage(new ImageContent(pic)));
        settle();
        View last = row(chat, chat.getCount() - 1);
        last.findViewById(R.id.chat_image).performClick();
        assertEquals(FullImageActivity.class.getName(), next(c).getComponent().getClassName());
    }

    @Test
    public void aThirdPersonsMessageStaysOutOfTheOpenChat() throws Exception {
        login("13800000001");
        ChatIMAct c = open(ChatIMAct.class, new Intent().putExtra("chatid", TEACHER));
        ListView chat = (ListView) c.findViewById(R.id.li);
        // The row count before the third user's message, which must be unchanged after settle.
        int shown = chat.getCount();
        // Account 00000002 is neither side of the open chat with the teacher.
        Conversation other = imAs("00000002", ME);
        JMessageClient.sendMessage(other.createSendMessage(new TextContent("在吗")));
        settle();
        assertEquals(shown, chat.getCount());
    }

    @Test
    public void teacherStartsAndClosesALive() throws Exception {
        login("13800000003");
        LiveAct a = open(LiveAct.class);
        // Starting without a title only prompts; with a title, a lives row is stored with state 1
        // before the push screen is built.
        click(a, R.id.con_live);
        assertEquals("请输入直播标题", toast());
        type(a, R.id.live_title, "周末钢琴课");
        click(a, R.id.con_live);
        Intent push = next(a);
        Map<String, Object> live = server.store.find("lives", "roomName", "周末钢琴课");
        assertEquals(1, Store.n(live, "state"));
        // Built through a controller so the test can drive pause, stop and destroy; destroying it
        // must set the live's state back to 0 on the server.
        ActivityController<LivePushAct> p = Robolectric.buildActivity(LivePushAct.class, push).setup();
        assertEquals("周末钢琴课", ((TextView) p.get().findViewById(R.id.show_name)).getText().toString());
        click(p.get(), R.id.ck_cam);
        p.pause().stop().destroy();
        waitUntil(() -> Store.n(live, "state") == 0);
    }

    @Test
    public void browseLives() throws Exception {
        login("13800000001");
        HomeItemActD d = open(HomeItemActD.class);
        GridView home = (GridView) d.findViewById(R.id.gv_find_qzhd);
        assertEquals("钢琴入门公开课", row(home, 0, R.id.h_title));
        assertEquals("张老师", row(home, 0, R.id.h_des));
        // The more link leads to a list with one live; tapping it opens the show screen and raises
        // the stored viewer count to 1.
        click(d, R.id.more_hd);
        LiveListAct l = open(LiveListAct.class, next(d));
        AbsListView lives = list(l.getWindow().getDecorView());
        assertEquals(1, lives.getCount());
        lives.performItemClick(null, 0, 0);
        settle();
        Intent show = next(l);
        assertEquals(LiveShowAct.class.getName(), show.getComponent().getClassName());
        assertEquals(1, Store.n(server.store.byId("lives", 1), "viewers"));

        // ended while the list was open
        server.store.byId("lives", 1).put("state", 0);
        // The live is ended on the server while the list is still open, so this tap must be
        // refused with a toast instead of opening the show.
        lives.performItemClick(null, 0, 0);
        settle();
        assertEquals("直播已结束", toast());
    }

    @Test
    public void watchAndSendDanmaku() throws Exception {
        // The teacher starts a live first so the student's list has a room to join; the second
        // login switches to the student within the same test.
        login("13800000003");
        LiveAct a = open(LiveAct.class);
        type(a, R.id.live_title, "周末钢琴课");
        click(a, R.id.con_live);
        LivePushAct teacher = open(LivePushAct.class, next(a));

        login("13800000001");
        LiveListAct l = open(LiveListAct.class);
        list(l.getWindow().getDecorView()).performItemClick(null, 0, 0);
        settle();
        ActivityController<LiveShowAct> c = Robolectric.buildActivity(LiveShowAct.class, next(l)).setup();
        LiveShowAct show = c.get();
        click(show, R.id.pop_pl_send);
        assertEquals("请输入弹幕内容", toast());
        click(show, R.id.ck_tex);
        assertEquals(View.VISIBLE, show.findViewById(R.id.pop_pl_con).getVisibility());
        type(show, R.id.pop_pl_con, "老师好");
        click(show, R.id.pop_pl_send);
        // The viewer sees the line with a local prefix, while the teacher's screen shows the
        // sender's IM name; both lists are read at row 0 with id 0, the row itself.
        assertEquals("我：老师好", row((ListView) show.findViewById(R.id.ll_container), 0, 0));
        assertEquals(ME + "：老师好", row((ListView) teacher.findViewById(R.id.ll_container), 0, 0));

        Map<String, Object> live = server.store.find("lives", "roomName", "周末钢琴课");
        assertEquals(1, Store.n(live, "viewers"));
        // Destroying the viewer's screen must bring the viewer count back to 0.
        c.pause().stop().destroy();
        waitUntil(() -> Store.n(live, "viewers") == 0);
    }
}
