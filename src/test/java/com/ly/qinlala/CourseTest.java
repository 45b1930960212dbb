/*
 * Robolectric tests that drive the course screens through their views: search, teacher pages,
 * online classes, teaching materials, trainings and exchanges. Each test checks which activity a
 * tap starts, with which "id" extra, and what the inherited server's store holds afterwards.
 * loginStudent runs before every test and empties the queue of started activities, so started()
 * and next() only see intents that the test itself causes. The static helpers read row texts from
 * adapter views and tap a row by its title. Detail screens are reopened with openId to check state
 * that should survive, such as follows, orders and entry forms.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.qinlala.act.ArtExchangeDetailAct;
import com.ly.qinlala.act.ArtExchangePayAct;
import com.ly.qinlala.act.ArtHomePay;
import com.ly.qinlala.act.ArtIntroduce;
import com.ly.qinlala.act.CationEvaluateAct;
import com.ly.qinlala.act.HomeItemActA;
import com.ly.qinlala.act.HomeItemActC;
import com.ly.qinlala.act.HomeItemActD;
import com.ly.qinlala.act.HomeItemActE;
import com.ly.qinlala.act.HomeItemActF;
import com.ly.qinlala.act.HomeRecDetailAct;
import com.ly.qinlala.act.HomeSerAct;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.act.MarketEvaluateAct;
import com.ly.qinlala.act.MechanismDetailAct;
import com.ly.qinlala.act.OnlineClassDetailAct;
import com.ly.qinlala.act.TeacherDetailAct;
import com.ly.qinlala.act.TeacherEvaluateAct;
import com.ly.qinlala.act.TeacherTrainDetailAct;
import com.ly.qinlala.act.TeachingAct;
import com.ly.qinlala.act.TeachingInfoAct;
import com.ly.qinlala.act.ZsInfoDetailAct;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.List;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import server.StandInServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search, teachers, online classes, teaching materials, trainings and exchanges (H2–H4, C1–C14). */
public class CourseTest extends AppTest {

    @Before
    public void loginStudent() throws Exception {
        // The follow, order and entry-form assertions below look rows up with userId 1, so this is
        // the account they expect to be logged in.
        login("13800000001");
        // Login can leave started intents behind; HomeTest opens MainActivity from one. Without
        // this clear, the first next() in a test would return that intent instead of the one the
        // test caused.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    // the texts a row of a list or grid shows, as its adapter draws it
    static List<String> texts(View v) {
        // Walks the row depth-first, adding a TextView's text before descending into child groups.
        // Index 0 is therefore the first text in layout order; the search test reads the title
        // there and the kind at index 1.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Returns one entry per adapter position from 0 to count-1, so an index in this list is also
     * the position that tap and performItemClick use.
     */
    static List<String> titles(AdapterView<?> list, int titleId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(titleId)).getText().toString());
        }
        return out;
    }

    // taps the row showing the title (rows with their own click listener, or the list's)
    static void tap(AdapterView<?> list, int titleId, String title) {
        // indexOf takes the first match, so when two rows show the same title the upper one is
        // tapped.
        int i = titles(list, titleId).indexOf(title);
        assertTrue(title + " not shown", i >= 0);
        View v = row(list, i);
        // A row with its own click listener handles the tap itself. Otherwise the list's item
        // click fires, with the position also passed as the id.
        if (v.hasOnClickListeners()) v.performClick();
        else list.performItemClick(v, i, i);
    }

    static void shows(AdapterView<?> list, int titleId, String... titles) {
        assertTrue(titles(list, titleId).containsAll(Arrays.asList(titles)));
    }

    static void hides(AdapterView<?> list, int titleId, String title) {
        assertFalse(titles(list, titleId).contains(title));
    }

    /**
     * Consumes the next started intent and checks both its class and its "id" string extra.
     * Passing a null id only passes when the extra is absent.
     */
    void started(Activity a, Class<?> c, String id) {
        Intent i = next(a);
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("id"));
    }

    <T extends Activity> T openId(Class<T> c, String id) {
        // Detail screens read the item id as a string extra, which is why ids are passed here as
        // strings such as "701".
        return open(c, new Intent().putExtra("id", id));
    }

    @Test
    public void searchEverythingAndOpenByType() {
        // Before any search the list shows 10 rows, the same count the test expects again once the
        // field is cleared.
        HomeSerAct a = open(HomeSerAct.class);
        ListView list = find(a.findViewById(R.id.adapterView), ListView.class);
        assertEquals(10, list.getAdapter().getCount());
        type(a, R.id.tit_ser_con, "小提琴");
        click(a, R.id.tit_set_bu);
        // each kind opens its page with the bare id; products name the word, people have it as a label
        Map<String, Class<?>> pages = new HashMap<>();
        // acts and kindsOpened pair up by index. Both "课程" and "视频" open OnlineClassDetailAct, so
        // the map holds 7 distinct pages for 8 kinds.
        Class<?>[] acts = {MarketDetailAct.class, OnlineClassDetailAct.class, OnlineClassDetailAct.class, TeachingAct.class,
                TeacherTrainDetailAct.class, ArtExchangeDetailAct.class, TeacherDetailAct.class, MechanismDetailAct.class};
        String[] kindsOpened = {"商品", "课程", "视频", "教材", "师训", "艺术交流", "教师", "机构"};
        for (int k = 0; k < acts.length; k++) pages.put(kindsOpened[k], acts[k]);
        Set<String> kinds = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String title = texts(row(list, i)).get(0), kind = texts(row(list, i)).get(1);
            kinds.add(kind);
            // People and organisation kinds may match on something other than their title, so only
            // other kinds must show the search word in the title. "教师" and "机构" are exempt here
            // even though they still open a page.
            if (!kind.matches("学员|营销|教师|机构|学校|艺术校园|管理人员")) assertTrue(title, title.contains("小提琴"));
            // Every row is tapped. A kind missing from the map must start nothing, so next()
            // returns null for it.
            list.performItemClick(row(list, i), i, i);
            Intent in = next(a);
            if (pages.containsKey(kind)) {
                assertEquals(pages.get(kind).getName(), in.getComponent().getClassName());
                // The id extra must be all digits, for example "71", with no prefix or label.
                assertTrue(in.getStringExtra("id").matches("\\d+"));
            } else {
                assertNull(in);
            }
        }
        // Only these six kinds must appear among the results; "商品" and "视频" may be absent without
        // failing.
        assertTrue(kinds.containsAll(Arrays.asList("课程", "教材", "师训", "艺术交流", "教师", "机构")));
        // Emptying the field, with no tap on the search button, brings back the 10-row list once
        // settle() has run.
        type(a, R.id.tit_ser_con, "");
        settle();
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void introductionVideoPlays() {
        ArtIntroduce a = open(ArtIntroduce.class);
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) a.findViewById(R.id.videoplayer);
        // The player is given the introduction video's URL when the screen opens, before anything
        // is played.
        assertTrue(player.getCurrentUrl().toString().contains("/qll.mp4"));
        player.startButton.performClick();
        // on mobile data the player asks first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the dialog moves the player into the preparing state. It does not reach
        // playing, since no media loads here.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void shareDetailPage() {
        TeacherTrainDetailAct a = openId(TeacherTrainDetailAct.class, "751");
        click(a, R.id.iv_detail_share);
        assertEquals("分享成功", toast());
    }

    @Test
    public void browseAndSearchTeachers() {
        HomeItemActA a = open(HomeItemActA.class);
        // Both teachers are in the grid before any search.
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_home_recommend);
        shows(grid, R.id.h_name, "张琴", "李明远");
        // Searching with an empty field is refused with a toast and leaves the grid as it was.
        click(a, R.id.tit_set_bu);
        assertEquals("请输入搜索内容", toast());
        type(a, R.id.tit_ser_con, "小提琴");
        click(a, R.id.tit_set_bu);
        // The grid is looked up again after the search, so the assertions read whichever grid the
        // layout holds now.
        grid = (AdapterView<?>) a.findViewById(R.id.gv_home_recommend);
        shows(grid, R.id.h_name, "李明远");
        hides(grid, R.id.h_name, "张琴");
        // The banner is hidden while search results are shown.
        assertEquals(View.GONE, a.findViewById(R.id.banner).getVisibility());
        tap(grid, R.id.h_name, "李明远");
        started(a, TeacherDetailAct.class, "71");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void featuredBannersAndGridsOpenTheirItems() {
        // Each row holds: home screen, detail screen it opens, banner item id, and id of grid row
        // 1. A null grid id skips the grid check for that screen.
        Object[][] screens = {{HomeItemActA.class, TeacherDetailAct.class, "3", "71"}, {HomeItemActC.class, OnlineClassDetailAct.class, "701", "703"},
                {HomeItemActD.class, TeachingAct.class, "711", null}, {HomeItemActE.class, ArtExchangeDetailAct.class, "761", "762"},
                {HomeItemActF.class, TeacherTrainDetailAct.class, "751", null}};
        for (Object[] s : screens) {
            Activity a = open((Class<Activity>) s[0]);
            ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0).performClick();
            started(a, (Class<?>) s[1], (String) s[2]);
            if (s[3] == null) continue;
            AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_home_teacher);
            // Position 1 is the second cell, chosen so the check does not hold merely because the
            // first item opens.
            grid.performItemClick(row(grid, 1), 1, 1);
            started(a, (Class<?>) s[1], (String) s[3]);
        }
    }

    @Test
    public void teacherProfileAndTabs() {
        TeacherDetailAct a = openId(TeacherDetailAct.class, "3");
        assertEquals("张琴", text(a, R.id.tea_name));
        assertEquals("钢琴,乐理", text(a, R.id.tea_info));
        assertEquals("让音乐成为孩子的朋友", text(a, R.id.tea_slogan));
        // The rating here has no spaces around the slash, while the course and event pages show
        // "4.5 / 5".
        assertEquals("4.5/5", text(a, R.id.te_ps));
        // The review count label reads 2, matching the two reviews listed in teacherReviews.
        assertEquals("评价 2", text(a, R.id.tv_list_evaluate));
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabl_find_detail);
        // Rows pair with tabs 1 to 4 (index t-1): the list view id in the shown fragment, then the
        // title view id inside its rows. Tab 0 is not visited here.
        int[][] lists = {{R.id.info_listView, R.id.te_info_title}, {R.id.info_listView, R.id.te_info_title},
                {R.id.gv_home_recommend, R.id.h_title}, {R.id.gv_home_recommend, R.id.mar_title}};
        Object[][] opens = {{ZsInfoDetailAct.class, "721", "钢琴一对一暑期班"}, {OnlineClassDetailAct.class, "731", "哈农练习示范"},
                {OnlineClassDetailAct.class, "701", "钢琴入门十讲"}, {MarketDetailAct.class, "604", "拜厄钢琴基础教程"}};
        for (int t = 1; t <= 4; t++) {
            tabs.getTabAt(t).select();
            settle();
            View page = null;
            // The last visible fragment wins, which is the one the selected tab just showed.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) page = f.getView();
            AdapterView<?> list = (AdapterView<?>) page.findViewById(lists[t - 1][0]);
            tap(list, lists[t - 1][1], (String) opens[t - 1][2]);
            // Each tab's item opens its own detail type: enrolment info, course video, online
            // class or shop product.
            started(a, (Class<?>) opens[t - 1][0], (String) opens[t - 1][1]);
        }
    }

    @Test
    public void teacherTabBarsStayOnTheSameTab() {
        TeacherDetailAct a = openId(TeacherDetailAct.class, "3");
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabl_find_detail);
        TabLayout floating = (TabLayout) a.findViewById(R.id.tabl_find_detail2);
        // The page's two tab bars mirror each other. Selecting on either one moves the other, as
        // the two asserts check in each direction.
        tabs.getTabAt(2).select();
        settle();
        assertEquals(2, floating.getSelectedTabPosition());
        floating.getTabAt(0).select();
        settle();
        assertEquals(0, tabs.getSelectedTabPosition());
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown = f;
        // The fragment is identified by its simple class name, since that is all this test checks
        // of it.
        assertEquals("TeacherQChFrag", shown.getClass().getSimpleName());
    }

    @Test
    public void teacherReviews() {
        TeacherDetailAct d = openId(TeacherDetailAct.class, "3");
        click(d, R.id.tv_list_evaluate);
        Intent i = next(d);
        assertEquals(TeacherEvaluateAct.class.getName(), i.getComponent().getClassName());
        TeacherEvaluateAct a = open(TeacherEvaluateAct.class, i);
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.lv_evaluate_list);
        // The reviews appear in this order, and row 1 has the author name checked on the next
        // line.
        assertEquals("[教学认真。, 张老师很有耐心。]", titles(list, R.id.h_con).toString());
        assertEquals("小明同学", ((TextView) row(list, 1).findViewById(R.id.h_name)).getText().toString());
    }

    @Test
    public void followAndUnfollowShowsOnReopening() {
        // Teacher 71 starts unfollowed; the next test sets up the opposite case.
        TeacherDetailAct a = openId(TeacherDetailAct.class, "71");
        CheckBox follow = (CheckBox) a.findViewById(R.id.iv_detail_collection);
        assertFalse(follow.isChecked());
        follow.performClick();
        settle();
        // A tick stores exactly one follow row for user 1 and target 71.
        assertEquals(1, server.store.where("follows", "userId", 1, "targetId", 71).size());
        a = openId(TeacherDetailAct.class, "71");
        // The ticked state comes from the server when the page reopens, not from the earlier
        // instance.
        assertTrue(((CheckBox) a.findViewById(R.id.iv_detail_collection)).isChecked());
        // opening sends no follow: still one
        assertEquals(1, server.store.where("follows", "userId", 1, "targetId", 71).size());
        a.findViewById(R.id.iv_detail_collection).performClick();
        settle();
        // Unticking removes the row, so a follow is deleted rather than flagged.
        assertTrue(server.store.where("follows", "userId", 1, "targetId", 71).isEmpty());
        a = openId(TeacherDetailAct.class, "71");
        assertFalse(((CheckBox) a.findViewById(R.id.iv_detail_collection)).isChecked());
    }

    @Test
    public void openingSendsNoFollowAndARefusedUnfollowKeepsTheBoxTicked() {
        // The follow row is inserted before opening, so the box must already be ticked on entry.
        server.store.insert("follows", Store.row("userId", 1, "targetId", 71));
        int[] sent = {0};
        // This handler answers the follow endpoint with a failure and counts every request, so
        // both "no call on open" and "one call on click" can be checked.
        server.on("/attention/attentionOrCancel", r -> {
            sent[0]++;
            return StandInServer.fail("操作失败");
        });
        TeacherDetailAct a = openId(TeacherDetailAct.class, "71");
        CheckBox follow = (CheckBox) a.findViewById(R.id.iv_detail_collection);
        assertTrue(follow.isChecked());
        assertEquals(0, sent[0]);
        follow.performClick();
        settle();
        assertEquals(1, sent[0]);
        // After the refused request the box stays ticked; the click's own toggle does not stick.
        assertTrue(follow.isChecked());
        assertEquals("操作失败", toast());
    }

    @Test
    public void browseAndSearchOnlineClasses() {
        HomeItemActC a = open(HomeItemActC.class);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_home_recommend);
        shows(grid, R.id.h_title, "钢琴入门十讲", "乐理基础公开课", "小提琴演奏技巧");
        // The position of the free course is looked up by title, so the price check does not
        // depend on grid order.
        int free = titles(grid, R.id.h_title).indexOf("乐理基础公开课");
        assertEquals("免费", ((TextView) row(grid, free).findViewById(R.id.h_price)).getText().toString());
        type(a, R.id.tit_ser_con, "小提琴");
        click(a, R.id.tit_set_bu);
        hides(grid, R.id.h_title, "钢琴入门十讲");
        tap(grid, R.id.h_title, "小提琴演奏技巧");
        started(a, OnlineClassDetailAct.class, "703");
    }

    @Test
    public void courseDetail() {
        OnlineClassDetailAct a = openId(OnlineClassDetailAct.class, "701");
        assertEquals("钢琴入门十讲", text(a, R.id.class_title));
        // Current and old prices keep one decimal, for example 99 is shown as "￥99.0".
        assertEquals("￥99.0", text(a, R.id.class_nowpic));
        assertEquals("￥199.0", text(a, R.id.class_oldpic));
        assertEquals("35", text(a, R.id.class_con));
        assertEquals("4.5 / 5", text(a, R.id.te_ps));
        // the intro video, then the two pictures
        assertEquals("1/3", text(a, R.id.page_tenum));
        // the same detail as enrolment info and as a recommended course
        assertEquals("钢琴一对一暑期班", text(openId(ZsInfoDetailAct.class, "721"), R.id.class_title));
        assertEquals("哈农练习示范", text(openId(HomeRecDetailAct.class, "731"), R.id.class_title));
        // Course 702 is free, and its price reads "免费" instead of an amount.
        assertEquals("免费", text(openId(OnlineClassDetailAct.class, "702"), R.id.class_nowpic));
    }

    @Test
    public void courseReviews() {
        OnlineClassDetailAct d = openId(OnlineClassDetailAct.class, "701");
        click(d, R.id.tv_list_evaluate);
        Intent i = next(d);
        // The review count travels to the reviews screen as the same label text shown on the
        // detail page.
        assertEquals("评价 2", i.getStringExtra("pjnum"));
        MarketEvaluateAct a = open(MarketEvaluateAct.class, i);
        assertEquals("钢琴入门十讲", text(a, R.id.titile));
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.lv_evaluate_list);
        assertEquals("[内容实用。, 讲解清楚，孩子很喜欢。]", titles(list, R.id.h_con).toString());
        // The buy bar is visible while the course is not owned.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bt_layout).getVisibility());
        // bought: no buying from the reviews
        server.store.insert("orders", Store.row("userId", 1, "productId", 701, "orderState", 1, "payState", 11));
        // The reviews screen is reopened with the same intent, so only the inserted order differs.
        a = open(MarketEvaluateAct.class, i);
        assertEquals(View.GONE, a.findViewById(R.id.ll_bt_layout).getVisibility());
    }

    @Test
    public void buyCourseDirectly() {
        OnlineClassDetailAct d = openId(OnlineClassDetailAct.class, "701");
        click(d, R.id.tv_de_pay);
        ArtHomePay pay = open(ArtHomePay.class, next(d));
        assertEquals("￥99.0", text(pay, R.id.pay_pic));
        ((RadioButton) pay.findViewById(R.id.rb_pay_a)).setChecked(true);
        click(pay, R.id.pay_to);
        // Paying through option a ends in a cancel toast here. The pay screen stays open, and the
        // order is kept with orderState 0.
        assertEquals("支付取消", toast());
        assertFalse(pay.isFinishing());
        assertEquals(0, Store.n(server.store.find("orders", "userId", 1, "productId", 701), "orderState"));

        // a free course is bought at once
        d = openId(OnlineClassDetailAct.class, "702");
        click(d, R.id.tv_de_pay);
        pay = open(ArtHomePay.class, next(d));
        // For a free course the payment choice group is hidden, and pay_to completes the purchase
        // at once.
        assertEquals(View.GONE, pay.findViewById(R.id.rg_pay).getVisibility());
        click(pay, R.id.pay_to);
        assertEquals("免费商品，购买成功", toast());
        assertTrue(pay.isFinishing());
        d = openId(OnlineClassDetailAct.class, "702");
        assertEquals("已购买", text(d, R.id.tv_de_pay));
        // Once bought, the button shows its owned label and is disabled.
        assertFalse(d.findViewById(R.id.tv_de_pay).isEnabled());
    }

    @Test
    public void browseAndSearchMaterials() {
        HomeItemActD a = open(HomeItemActD.class);
        AdapterView<?> latest = (AdapterView<?>) a.findViewById(R.id.gv_home_teacher);
        // The grid of latest materials holds 2 items, separate from the searchable recommend grid.
        assertEquals(2, latest.getAdapter().getCount());
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_home_recommend);
        shows(grid, R.id.h_title, "钢琴教材教法精讲", "小提琴教材教法");
        type(a, R.id.tit_ser_con, "小提琴");
        click(a, R.id.tit_set_bu);
        hides(grid, R.id.h_title, "钢琴教材教法精讲");
        tap(grid, R.id.h_title, "小提琴教材教法");
        started(a, TeachingAct.class, "712");
    }

    @Test
    public void materialDetailAndLessonVideo() {
        TeachingAct a = openId(TeachingAct.class, "711");
        assertEquals("钢琴教材教法精讲", text(a, R.id.mat_de_title));
        assertEquals("免费", text(a, R.id.mat_de_nowpic));
        click(a, R.id.sign_info);
        Intent i = next(a);
        assertEquals(TeachingInfoAct.class.getName(), i.getComponent().getClassName());
        // The lesson video URL is passed as the "url" extra and ends with the material id,
        // "lesson711.mp4".
        assertTrue(i.getStringExtra("url").endsWith("/files/lesson711.mp4"));
        // TeachingInfoAct is built with its own controller so the test can pause it later. The
        // intent gets a concrete class in the application context first.
        ActivityController<TeachingInfoAct> c = Robolectric.buildActivity(TeachingInfoAct.class,
                i.setClass(RuntimeEnvironment.getApplication(), TeachingInfoAct.class)).setup();
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) c.get().findViewById(R.id.videoplayer);
        assertEquals(i.getStringExtra("url"), player.getCurrentUrl());
        assertEquals("第一课：坐姿与手型", text(c.get(), R.id.te_de_web));
        // Pausing the lesson screen records a watch history row for user 1 with the material id as
        // a string.
        c.pause();
        settle();
        assertNotNull(server.store.find("watchHistory", "userId", 1, "episodes", "711"));
        // a paid material shows no lesson until it is bought
        assertEquals(View.GONE, openId(TeachingAct.class, "712").findViewById(R.id.sign_info).getVisibility());
        server.store.insert("orders", Store.row("userId", 1, "productId", 712, "orderState", 1, "payState", 11));
        assertEquals(View.VISIBLE, openId(TeachingAct.class, "712").findViewById(R.id.sign_info).getVisibility());
    }

    @Test
    public void browseAndSearchTrainings() {
        HomeItemActF a = open(HomeItemActF.class);
        // The latest-trainings grid holds 2 items before any search.
        assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.gv_home_teacher)).getAdapter().getCount());
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_home_recommend);
        shows(grid, R.id.h_title, "暑期钢琴师资培训", "小提琴教学公开课");
        type(a, R.id.tit_ser_con, "公开课");
        click(a, R.id.tit_set_bu);
        hides(grid, R.id.h_title, "暑期钢琴师资培训");
        tap(grid, R.id.h_title, "小提琴教学公开课");
        // Searching "公开课" keeps only training 752, which opens with that id.
        started(a, TeacherTrainDetailAct.class, "752");
    }

    @Test
    public void browseAndSearchExchanges() {
        HomeItemActE a = open(HomeItemActE.class);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_home_recommend);
        shows(grid, R.id.h_title, "少儿钢琴艺术交流会", "小提琴沙龙");
        type(a, R.id.tit_ser_con, "沙龙");
        click(a, R.id.tit_set_bu);
        hides(grid, R.id.h_title, "少儿钢琴艺术交流会");
        tap(grid, R.id.h_title, "小提琴沙龙");
        // The matching exchange opens ArtExchangeDetailAct with id "762".
        started(a, ArtExchangeDetailAct.class, "762");
    }

    @Test
    public void eventDetailAndReviews() {
        TeacherTrainDetailAct a = openId(TeacherTrainDetailAct.class, "751");
        assertEquals("暑期钢琴师资培训", text(a, R.id.tea_tra_name));
        assertEquals("北京市海淀区学院路5号", text(a, R.id.tea_tra_address));
        assertEquals("￥980.0", text(a, R.id.tea_tra_nowpic));
        assertEquals("5.0 / 5", text(a, R.id.te_ps));
        click(a, R.id.tv_list_evaluate);
        Intent i = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        CationEvaluateAct e = open(CationEvaluateAct.class, i);
        AdapterView<?> list = (AdapterView<?>) e.findViewById(R.id.lv_evaluate_list);
        assertEquals("[收获很大。]", titles(list, R.id.h_con).toString());
        // 去报名 on the reviews goes on to the sign-up form
        click(e, R.id.tv_de_pay);
        // The sign-up button on the reviews screen sets result code 326 for the detail page.
        assertEquals(326, Shadows.shadowOf(e).getResultCode());
        // Delivering code 326 back to the detail makes it start the sign-up form. The price is
        // passed there as "980.0", with no currency sign.
        Shadows.shadowOf(a).receiveResult(i, 326, null);
        Intent pay = next(a);
        assertEquals(ArtExchangePayAct.class.getName(), pay.getComponent().getClassName());
        assertEquals("980.0", pay.getStringExtra("pic"));
    }

    @Test
    public void signUpAndPayForEvent() {
        ArtExchangeDetailAct d = openId(ArtExchangeDetailAct.class, "761");
        click(d, R.id.tv_de_pay);
        ArtExchangePayAct a = open(ArtExchangePayAct.class, next(d));
        assertEquals("￥50.0", text(a, R.id.pay_pic));
        click(a, R.id.pay_to);
        // The name is the first field checked; an empty form stops there.
        assertEquals("请输入姓名", toast());
        type(a, R.id.apl_name, "李小明");
        type(a, R.id.apl_phone, "13800000001");
        click(a, R.id.ftv_yzm);
        // The code the server issued to this phone after ftv_yzm is read back and typed in.
        type(a, R.id.apl_yzm, server.lastCode("13800000001"));
        ((RadioButton) a.findViewById(R.id.rb_pay_b)).setChecked(true);
        click(a, R.id.pay_to);
        assertEquals("支付取消", toast());
        assertFalse(a.isFinishing());
        // The entry form is saved even though payment was cancelled. The order stays at orderState
        // 0, and the detail page still offers sign-up.
        assertEquals("李小明", server.store.find("entryForms", "productId", 761).get("userName"));
        assertEquals(0, Store.n(server.store.find("orders", "userId", 1, "productId", 761), "orderState"));
        assertEquals("立即报名", text(openId(ArtExchangeDetailAct.class, "761"), R.id.tv_de_pay));
    }

    @Test
    public void wrongCodeRefusedAndFreeSignUp() {
        // The form is opened directly, with "free" as an int extra, to test code checking on its
        // own.
        ArtExchangePayAct a = open(ArtExchangePayAct.class, new Intent().putExtra("id", "761").putExtra("free", 1));
        type(a, R.id.apl_name, "李小明");
        type(a, R.id.apl_phone, "13800000001");
        type(a, R.id.apl_yzm, "000000");
        click(a, R.id.pay_to);
        assertEquals("验证码错误", toast());
        // A wrong code stores no entry form for this user and event.
        assertNull(server.store.find("entryForms", "productId", 761, "userId", 1));

        ArtExchangeDetailAct d = openId(ArtExchangeDetailAct.class, "762");
        click(d, R.id.tv_de_pay);
        a = open(ArtExchangePayAct.class, next(d));
        // Event 762 is free, so the form shows "免费" as its price.
        assertEquals("免费", text(a, R.id.pay_pic));
        type(a, R.id.apl_name, "李小明");
        type(a, R.id.apl_phone, "13800000001");
        click(a, R.id.ftv_yzm);
        type(a, R.id.apl_yzm, server.lastCode("13800000001"));
        click(a, R.id.pay_to);
        assertEquals("报名成功", toast());
        assertTrue(a.isFinishing());
        d = openId(ArtExchangeDetailAct.class, "762");
        assertEquals("已报名", text(d, R.id.tv_de_pay));
        // After a free sign-up the detail button shows the signed-up label and is disabled.
        assertFalse(d.findViewById(R.id.tv_de_pay).isEnabled());
    }

    @Test
    public void deniedRoleClosesTheDetail() {
        // Denies the teacher detail feature to userType 1, the type this test expects the
        // logged-in student to have.
        server.store.insert("deniedPermissions", Store.row("key", "DetailsOfTheTeacher", "userType", 1));
        TeacherDetailAct a = openId(TeacherDetailAct.class, "3");
        assertTrue(a.isFinishing());
        assertEquals("您当前的身份无权使用该功能", toast());
        // The page closes before filling in any data, so the name view stays empty.
        assertEquals("", text(a, R.id.tea_name));
    }
}
