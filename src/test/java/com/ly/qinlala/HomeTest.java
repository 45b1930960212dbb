/*
 * Robolectric tests of MainActivity and its five tabs, each driven through the views a user would
 * touch. main() logs in, opens MainActivity from the intent that login started, then waits with
 * loaded() until no progress dialog is showing. tab() and pull() also settle and wait, so the
 * assertions after them read answered data. started() takes the next started intent and checks its
 * class and, optionally, one extra. Tests add rows to the server's store before pulling, then
 * check that the refreshed lists pick them up.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.ly.qinlala.act.AddressMangeAct;
import com.ly.qinlala.act.ArtIntroduce;
import com.ly.qinlala.act.BackingtrackAct;
import com.ly.qinlala.act.FindDetailAct;
import com.ly.qinlala.act.FindHDDetailAct;
import com.ly.qinlala.act.HomeItemActA;
import com.ly.qinlala.act.HomeItemActB;
import com.ly.qinlala.act.HomeItemActC;
import com.ly.qinlala.act.HomeItemActE;
import com.ly.qinlala.act.HomeItemActF;
import com.ly.qinlala.act.HomeRecDetailAct;
import com.ly.qinlala.act.LiveAct;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.act.MarketListAct;
import com.ly.qinlala.act.MechanismDetailAct;
import com.ly.qinlala.act.MyFansAct;
import com.ly.qinlala.act.QChannelAct;
import com.ly.qinlala.act.StudentMangeAct;
import com.ly.qinlala.act.TeacherDetailAct;
import com.ly.qinlala.adapter.QChannelAdapter;
import com.ly.qinlala.frag.FindFrag;
import com.ly.qinlala.frag.HomeFrag;
import com.ly.qinlala.frag.MarketFrag;
import com.ly.qinlala.frag.MineFrag;
import com.ly.qinlala.frag.QChannelFrag;
import com.mivovel.ui.view.pull.base.PullBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageClient;
import cn.pedant.SweetAlert.SweetAlertDialog;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity and its five tabs: home (H1), channel (Q1), personal centre (P1), discovery (F1), shop (S1). */
public class HomeTest extends AppTest {

    private MainActivity main(String phone) throws Exception {
        login(phone);
        // Login leaves MainActivity's intent on the application's queue, and that intent is used
        // to open it here.
        MainActivity m = open(MainActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        loaded();
        return m;
    }

    /** Waits until no request is in flight (each shows BaseAct's progress dialog until it answers). */
    private void loaded() throws Exception {
        // Each request shows a ProgressDialog until it answers, so no showing ProgressDialog means
        // every request has returned.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /**
     * The cast is unchecked, so a wrong view type fails with ClassCastException where the result
     * is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    private static <T extends View> T view(MainActivity m, Class<? extends Fragment> frag, int id) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // Returns the view from the first fragment of the given class; views of other tabs are
            // not searched.
            if (frag.isInstance(f)) return f.getView().findViewById(id);
        }
        // An AssertionError here means the tab's fragment was never added, for example because its
        // tab was not opened.
        throw new AssertionError(frag.getSimpleName() + " not added");
    }

    /**
     * Returns the first visible fragment, or null when none is visible.
     */
    private static Fragment shown(MainActivity m) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    private void tab(MainActivity m, int i) throws Exception {
        ((CommonTabLayout) v(m, R.id.tablayout)).getChildAt(i).performClick();
        settle();
        loaded();
    }

    private static String text(AbsListView l, int position, int id) {
        return text(row(l, position), id);
    }

    /** Taps a cell of a grid or list the way a user does. */
    private void tap(AbsListView l, int position) {
        // The position is also passed as the id, the same way CourseTest taps rows.
        l.performItemClick(row(l, position), position, position);
        settle();
    }

    private void started(Activity a, Class<?> screen, String key, Object value) throws Exception {
        loaded();
        Intent i = next(a);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // The extra is compared as an Object, so its type must match: "3" as a String differs from
        // the int 3.
        if (key != null) assertEquals(value, i.getExtras().get(key));
    }

    /** Drags the pull view down from its top (reload) or up from its bottom (next page). */
    private void pull(PullBase<?> p, boolean down) throws Exception {
        // Before dragging up, the inner ScrollView is scrolled well past its end so the pull
        // starts from the bottom of the content.
        if (!down) find(p, ScrollView.class).scrollTo(0, Integer.MAX_VALUE / 2);
        // Dragging down starts at y=10 and ends at 610. Dragging up starts 10 px above the bottom
        // and moves 600 px upward.
        float x = p.getWidth() / 2f, y = down ? 10 : p.getHeight() - 10, to = down ? y + 600 : y - 600;
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves, 10 ms apart, each covering a sixth of the distance. For a down drag, k=3
        // gives y = 10 + 600*3/6 = 310.
        for (int k = 1; k <= 6; k++) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + (to - y) * k / 6, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, to, 0));
        settle();
        loaded();
    }

    @Test
    public void mainShowsFiveTabsAndQuitClosesTheApp() throws Exception {
        // The login screen is opened first so the test can check that quitting finishes it too.
        LoginAct start = open(LoginAct.class);
        MainActivity m = main("13800000001");
        CommonTabLayout tabs = v(m, R.id.tablayout);
        String[] titles = {"首页", "交流平台", "个人中心", "发现", "乐器城"};
        Class<?>[] frags = {HomeFrag.class, QChannelFrag.class, MineFrag.class, FindFrag.class, MarketFrag.class};
        assertEquals(5, tabs.getChildCount());
        assertEquals(HomeFrag.class, shown(m).getClass());
        // For phone 13800000001 the messaging user name is its last eight digits.
        assertEquals("00000001", JMessageClient.getMyInfo().getUserName());
        // The tabs are visited from last to first, so each fragment is created by its own click
        // and the test ends on home.
        for (int i = 4; i >= 0; i--) {
            tab(m, i);
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            assertEquals(frags[i], shown(m).getClass());
        }

        m.onBackPressed();
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出琴拉拉吗？", text(d.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        d.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // Cancel only dismisses the dialog; the activity keeps running.
        assertFalse(d.isShowing() || m.isFinishing());
        m.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(m.isFinishing() && start.isFinishing());
    }

    @Test
    public void homeShowsItsContentAndStartsTheScreensItNames() throws Exception {
        MainActivity m = main("13800000001");
        // A dialog opens on first load, and its text comes from the server.
        assertEquals("暑期大师课报名开始啦！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ad_con));
        // the city is located on first load and the position sent to the server
        assertEquals("北京市", ((TextView) v(m, R.id.h_addr)).getText().toString());
        assertEquals(116.46, (Double) server.store.byId("users", 1).get("longitude"), 1e-9);

        ViewGroup banner = view(m, HomeFrag.class, R.id.banner);
        assertEquals(3, banner.getChildCount());
        // Banner children 0 and 2 open different screens: a teacher and an event.
        banner.getChildAt(0).performClick();
        started(m, TeacherDetailAct.class, "id", "3");
        banner.getChildAt(2).performClick();
        started(m, FindHDDetailAct.class, "id", "1");

        assertEquals("星海立式钢琴", text(v(m, R.id.tj_layout), R.id.c_title));
        click(m, R.id.tj_layout);
        started(m, MarketDetailAct.class, "id", "101");

        ViewGroup videos = v(m, R.id.video_list);
        assertEquals(2, videos.getChildCount());
        assertEquals("小提琴持弓要领", text(videos.getChildAt(1), R.id.v_name));
        videos.getChildAt(1).performClick();
        started(m, HomeRecDetailAct.class, "id", "703");
        // pulling down reloads the videos in place of the old ones
        server.store.insert("ads", Store.row("type", 30, "id", 3, "title", "声乐发声练习"));
        pull(view(m, HomeFrag.class, R.id.pull_view), true);
        assertEquals(3, videos.getChildCount());
        assertEquals("声乐发声练习", text(videos.getChildAt(2), R.id.v_name));
        // pulling up adds the next page of ten
        for (int id = 4; id <= 11; id++) server.store.insert("ads", Store.row("type", 30, "id", id, "title", "视频" + id));
        pull(view(m, HomeFrag.class, R.id.pull_view), false);
        assertEquals(4, videos.getChildCount());

        // tiles and screens pair by index. h_item5 is left out because it only shows a toast.
        int[] tiles = {R.id.h_item1, R.id.h_item2, R.id.h_item3, R.id.h_item4, R.id.h_item6, R.id.cv_home_periphery, R.id.cv_home_weib};
        Class<?>[] screens = {ArtIntroduce.class, HomeItemActB.class, HomeItemActC.class, HomeItemActA.class,
                HomeItemActF.class, HomeItemActE.class, QChannelAct.class};
        for (int i = 0; i < tiles.length; i++) {
            click(m, tiles[i]);
            started(m, screens[i], null, null);
        }
        click(m, R.id.h_item5);
        assertEquals("功能开发中，敬请等待", toast());
    }

    @Test
    public void channelListsAndSearchesPosts() throws Exception {
        MainActivity m = main("13800000001");
        tab(m, 1);
        ListView list = find(v(m, R.id.adapterView), ListView.class);
        QChannelAdapter posts = (QChannelAdapter) list.getAdapter();
        // Six posts before searching; row 0 shows an ad text, while row 1 shows an author and a
        // body.
        assertEquals(6, posts.getCount());
        assertEquals("暑期钢琴集训营火热招生", text(list, 0, R.id.qcad_text));
        assertEquals("小明同学", text(list, 1, R.id.q_name));
        assertEquals("第一次完整弹完《致爱丽丝》", text(list, 1, R.id.q_con));

        type(m, R.id.et_qc_search, "钢琴汇报");
        click(m, R.id.i_qcquery);
        loaded();
        assertEquals(1, posts.getCount());
        assertEquals(2, posts.getData().get(0).getId());
        // The text of q_z_list ends with a comma after the name.
        assertEquals("悦音琴行,", text(list, 0, R.id.q_z_list));

        // Emptying the field restores all six posts without tapping search.
        type(m, R.id.et_qc_search, "");
        loaded();
        assertEquals(6, posts.getCount());
    }

    @Test
    public void mineShowsTheUserAndItsMenuStartsScreens() throws Exception {
        MainActivity m = main("13800000001");
        tab(m, 2);
        assertEquals("小明同学", ((TextView) v(m, R.id.us_name)).getText().toString());
        assertEquals("学生", ((TextView) v(m, R.id.us_type)).getText().toString());
        RecyclerView r1 = v(m, R.id.recylist1), r2 = v(m, R.id.recylist2), r3 = v(m, R.id.recylist3);
        // Menu items are taken by child position, so these checks depend on the order of the
        // adapter items.
        assertEquals(4, r1.getAdapter().getItemCount());
        assertEquals("伴奏播放", text(r1.getChildAt(2), R.id.i_title));
        r1.getChildAt(2).performClick();
        started(m, BackingtrackAct.class, null, null);
        r2.getChildAt(3).performClick();
        // The fans and address screens get "type" as the string "0" for this student account.
        started(m, MyFansAct.class, "type", "0");
        r3.getChildAt(1).performClick();
        started(m, AddressMangeAct.class, "type", "0");
    }

    @Test
    public void aTeacherGetsTheTeachersMenu() throws Exception {
        // A teacher account gets a different menu: the same first list leads elsewhere, and the
        // second list has at least seven items.
        MainActivity m = main("13800000003");
        tab(m, 2);
        assertEquals("教师", ((TextView) v(m, R.id.us_type)).getText().toString());
        RecyclerView r1 = v(m, R.id.recylist1), r2 = v(m, R.id.recylist2);
        r1.getChildAt(2).performClick();
        started(m, StudentMangeAct.class, null, null);
        r2.getChildAt(6).performClick();
        started(m, LiveAct.class, null, null);
    }

    @Test
    public void discoveryShowsActivitiesAndSearchesCampuses() throws Exception {
        MainActivity m = main("13800000001");
        tab(m, 3);
        ViewGroup banner = view(m, FindFrag.class, R.id.banner);
        // The discovery banner has two items; the first opens organisation 4.
        assertEquals(2, banner.getChildCount());
        banner.getChildAt(0).performClick();
        started(m, MechanismDetailAct.class, "id", "4");

        AbsListView events = v(m, R.id.gv_find_qzhd), campuses = v(m, R.id.gv_find_ysxy);
        assertEquals(2, events.getAdapter().getCount());
        assertEquals("亲子音乐会", text(events, 0, R.id.h_title));
        tap(events, 1);
        started(m, FindHDDetailAct.class, "id", "2");

        assertEquals(2, campuses.getAdapter().getCount());
        type(m, R.id.i_ficon, "少年宫");
        click(m, R.id.i_fiquery);
        loaded();
        // Searching "少年宫" narrows the campus grid from 2 to 1, which opens campus 62.
        assertEquals(1, campuses.getAdapter().getCount());
        assertEquals("海淀少年宫艺术团", text(campuses, 0, R.id.s_name));
        tap(campuses, 0);
        started(m, FindDetailAct.class, "id", "62");
    }

    @Test
    public void shopShowsGoodsPagesAndCategories() throws Exception {
        MainActivity m = main("13800000001");
        tab(m, 4);
        ViewGroup banner = view(m, MarketFrag.class, R.id.banner);
        assertEquals(1, banner.getChildCount());
        banner.getChildAt(0).performClick();
        started(m, MarketDetailAct.class, "id", "102");

        assertEquals("雅马哈电子琴", text(v(m, R.id.tj_layout2), R.id.c_title));
        click(m, R.id.tj_layout2);
        started(m, MarketDetailAct.class, "id", "103");

        AbsListView like = v(m, R.id.gv_market_recommend);
        // The first page shows 10 goods. Pulling up adds 7 more (17), and position 11 holds
        // product 112.
        assertEquals(10, like.getAdapter().getCount());
        pull(view(m, MarketFrag.class, R.id.market_pull_view), false);
        assertEquals(17, like.getAdapter().getCount());
        assertEquals("卡通乐谱夹", text(like, 11, R.id.r_name));
        tap(like, 11);
        started(m, MarketDetailAct.class, "id", "112");

        tap(v(m, R.id.gv_market_category), 1);
        Intent i = next(m);
        assertEquals(MarketListAct.class.getName(), i.getComponent().getClassName());
        // Category position 1 passes an int "type" of 1 along with its name.
        assertEquals(1, i.getIntExtra("type", 0));
        assertEquals("教材", i.getStringExtra("typeName"));
        MarketListAct list = open(MarketListAct.class, i);
        AbsListView goods = find(v(list, R.id.gv_market_list), AbsListView.class);
        assertEquals(3, goods.getAdapter().getCount());
        tap(goods, 0);
        started(list, MarketDetailAct.class, "id", "104");
    }

    @Test
    public void emptySearchesAreRefusedAndANoMatchShowsTheEmptyPage() throws Exception {
        MainActivity m = main("13800000001");
        for (int id : new int[]{R.id.i_qcquery, R.id.i_fiquery, R.id.i_marquerym}) {
            // Toasts are reset each time so toast() reports this button's message and not one left
            // by the previous click.
            ShadowToast.reset();
            click(m, id);
            assertEquals("请输入搜索内容", toast());
        }
        type(m, R.id.et_qc_search, "没有这样的帖子");
        click(m, R.id.i_qcquery);
        loaded();
        ListView list = find(v(m, R.id.adapterView), ListView.class);
        assertEquals(0, list.getAdapter().getCount());
        // A search with no match empties the adapter and shows the list's empty view.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
