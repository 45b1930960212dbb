/*
 * Drives the school-side screens on Robolectric against a seeded server: each test logs in as the
 * same user, opens an activity, acts on its views, and then checks the views, the intent the
 * activity started or the rows in server.store. The small helpers here let one assertion check a
 * lot: v casts a found view to the type the caller needs, started reduces an intent to its target
 * class and id extra, and tapItem clicks an adapter row the way a user would. One test sets the
 * amap.fail system property to make locating fail, and the @After method clears it after every
 * test.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.ly.qinlala.act.FindDetailAct;
import com.ly.qinlala.act.FindHDDetailAct;
import com.ly.qinlala.act.HomeItemActB;
import com.ly.qinlala.act.MapAct;
import com.ly.qinlala.act.MechanismDetailAct;
import com.ly.qinlala.act.MoreHdAct;
import com.ly.qinlala.act.SelectAddrAct;
import com.ly.qinlala.act.TeacherDetailAct;
import com.ly.qinlala.act.ZsInfoDetailAct;
import com.ly.qinlala.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Schools and organisations (O1, O2), activities and campuses (F2-F4), the city (G1) and the map (G2). */
public class SchoolTest extends AppTest {

    /**
     * Runs after every test, pass or fail, so a failure partway through cityLocatedOrPicked cannot
     * leave locating broken for the tests that follow.
     */
    @After
    public void locationWorksAgain() {
        System.clearProperty("amap.fail");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Activity a, int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) a.findViewById(id);
    }

    private static String started(Intent i) {
        // Yields, for example, "com.ly.qinlala.act.MechanismDetailAct:801". One string compare
        // then checks both the target screen and the record, and a missing id extra shows up as
        // "null".
        return i.getComponent().getClassName() + ":" + i.getStringExtra("id");
    }

    private static void tapItem(AdapterView<?> v, int position) {
        // Passes the row view the adapter actually built, so a listener that reads the clicked
        // view sees real content; the id argument is always 0.
        v.performItemClick(row(v, position), position, 0);
    }

    @Test
    public void browseAndSearchOrganisations() throws Exception {
        login("13800000001");
        HomeItemActB a = open(HomeItemActB.class);
        AdapterView<?> featured = v(a, R.id.gv_home_teacher), more = v(a, R.id.gv_home_recommend);
        // The featured grid holds two organisations, and tapping the second one (position 1) must
        // open organisation 801.
        assertEquals(2, featured.getAdapter().getCount());
        tapItem(featured, 1);
        assertEquals(MechanismDetailAct.class.getName() + ":801", started(next(a)));
        assertEquals(3, more.getCount());
        a.onPull(null, false); // pull up to the empty page 2; a search then starts again at page 1
        settle();
        assertEquals(3, more.getCount());

        // An empty search box is refused with a toast before anything reloads.
        click(a, R.id.tit_set_bu);
        assertEquals("请输入搜索内容", toast());
        type(a, R.id.tit_ser_con, "星光");
        click(a, R.id.tit_set_bu);
        assertEquals(1, more.getCount());
        // A search result hides the featured grid and leaves only the one matching row.
        assertEquals(View.GONE, featured.getVisibility());
        row(more, 0).performClick();
        assertEquals(MechanismDetailAct.class.getName() + ":5", started(next(a)));

        // While a search result is showing, back restores the full three-row list instead of
        // finishing the activity.
        click(a, R.id.finish);
        assertFalse(a.isFinishing());
        assertEquals(3, more.getCount());
    }

    @Test
    public void organisationPageTabsAndFollow() throws Exception {
        login("13800000001");
        MechanismDetailAct a = open(MechanismDetailAct.class, new Intent().putExtra("id", "4"));
        assertEquals("悦音琴行", text(a, R.id.org_name));
        assertEquals("北京市朝阳区建国路88号", text(a, R.id.org_address));
        assertEquals("快乐学琴", text(a, R.id.org_motto));
        WebView web = v(a, R.id.web_view);
        // The introduction arrives as HTML through loadDataWithBaseURL, which the WebView shadow
        // records for inspection.
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("悦音琴行成立于2010年"));

        LinearLayout teachers = v(a, R.id.teacher_list);
        assertEquals(1, teachers.getChildCount());
        teachers.getChildAt(0).performClick();
        assertEquals(TeacherDetailAct.class.getName() + ":3", started(next(a)));

        ((ViewGroup) a.findViewById(R.id.tabl_find_detail)).getChildAt(2).performClick();
        // The third tab loads its list asynchronously, so the list is read only after settle.
        settle();
        AdapterView<?> enrol = v(a, R.id.gv_home_recommend);
        assertEquals(1, enrol.getCount());
        tapItem(enrol, 0);
        assertEquals(ZsInfoDetailAct.class.getName() + ":811", started(next(a)));

        CheckBox follow = v(a, R.id.iv_detail_collection);
        assertFalse(follow.isChecked());
        // Following is sent to the server. Reopening the page below proves that the checked state
        // comes back from the server and not from the old view.
        follow.performClick();
        settle();
        a = open(MechanismDetailAct.class, new Intent().putExtra("id", "4"));
        assertTrue(((CheckBox) a.findViewById(R.id.iv_detail_collection)).isChecked());
    }

    @Test
    public void allParentChildActivities() throws Exception {
        login("13800000001");
        MoreHdAct a = open(MoreHdAct.class);
        AdapterView<?> grid = find(v(a, R.id.adapterView), AdapterView.class);
        // Looks the row up by title instead of by position, so the test does not depend on list
        // order; a duplicate title would tap twice.
        for (int i = 0; i < grid.getCount(); i++) {
            View row = row(grid, i);
            if ("亲子小提琴体验课".equals(((TextView) row.findViewById(R.id.h_title)).getText().toString())) tapItem(grid, i);
        }
        assertEquals(FindHDDetailAct.class.getName() + ":82", started(next(a)));
    }

    @Test
    public void activityPage() throws Exception {
        login("13800000001");
        FindHDDetailAct a = open(FindHDDetailAct.class, new Intent().putExtra("id", "81"));
        assertEquals("亲子钢琴音乐会", text(a, R.id.m_school_name));
        assertEquals("北京市朝阳区星光剧场", text(a, R.id.m_school_add));
        assertEquals("星光艺术学校", text(a, R.id.dp_name));
        // The pager counter reads current/total, here the first of three pages.
        assertEquals("1/3", text(a, R.id.page_tenum));

        // An id with no record shows the empty-page view instead of crashing.
        a = open(FindHDDetailAct.class, new Intent().putExtra("id", "99"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.emp_pag).getVisibility());
    }

    @Test
    public void artCampusPage() throws Exception {
        login("13800000001");
        FindDetailAct a = open(FindDetailAct.class, new Intent().putExtra("id", "61"));
        assertEquals("阳光艺术校园", text(a, R.id.org_name));
        WebView web = v(a, R.id.web_view);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("阳光艺术校园开设"));
        ((ViewGroup) a.findViewById(R.id.tabl_find_detail)).getChildAt(3).performClick();
        // The fourth tab (child index 3) loads one row once settled.
        settle();
        AdapterView<?> videos = v(a, R.id.gv_home_recommend);
        assertEquals(1, videos.getCount());
    }

    @Test
    public void cityLocatedOrPicked() throws Exception {
        login("13800000001");
        SelectAddrAct a = open(SelectAddrAct.class);
        assertEquals("北京市", text(a, R.id.h_addr));
        click(a, R.id.h_addr);
        // Tapping the located city picks it and finishes the screen at once.
        assertTrue(a.isFinishing());
        assertEquals("北京市", SPUtils.getCity(a));
        assertEquals("110105", SPUtils.getCityCode(a));
        // The city code reaches the server asynchronously, so this waits on the store instead of
        // asserting at once.
        waitUntil(() -> "110105".equals(server.store.byId("users", 1).get("currCityCode")));

        // From here on locating fails until the @After method clears the property.
        System.setProperty("amap.fail", "true");
        a = open(SelectAddrAct.class);
        assertEquals("定位失败", text(a, R.id.h_addr));
        click(a, R.id.h_addr);
        assertEquals("定位失败，请手动选择", toast());
        assertFalse(a.isFinishing());
        AdapterView<?> cities = v(a, R.id.gv_market_class);
        // With no location the user must pick from the six listed cities; tapping the second one
        // chooses the second city.
        assertEquals(6, cities.getCount());
        tapItem(cities, 1);
        assertTrue(a.isFinishing());
        assertEquals("上海市", SPUtils.getCity(a));
        waitUntil(() -> "310100".equals(server.store.byId("users", 1).get("currCityCode")));
    }

    private static List<String> titles(AMap map) {
        // Keeps the order in which the map returns its on-screen markers, so the equals checks
        // below compare against exact one-element lists.
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) out.add(m.getTitle());
        return out;
    }

    @Test
    public void organisationsNearMeOnTheMap() throws Exception {
        login("13800000001");
        MapAct a = open(MapAct.class);
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // Markers appear only after the nearby list loads, so this polls until both are on the
        // map.
        waitUntil(() -> map.getMapScreenMarkers().size() == 2);
        assertTrue(titles(map).contains("悦音琴行"));

        type(a, R.id.tit_ser_con, "星光");
        click(a, R.id.tit_set_bu);
        // A search replaces every marker with the matches, here a single one.
        waitUntil(() -> titles(map).equals(java.util.Collections.singletonList("星光艺术学校")));
        // Calls the listener directly, as the map would on a tap, so the info window fills with
        // that marker's phone number.
        a.onMarkerClick(map.getMapScreenMarkers().get(0));
        assertEquals("13800000005", text(a, R.id.infi_pop_phone));
        ((View) a.findViewById(R.id.infi_pop_phone).getParent()).performClick(); // a tap on the info window
        assertEquals(MechanismDetailAct.class.getName() + ":5", started(next(a)));

        // a pan of more than 30 km reloads around the new centre
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(31.24, 121.5), 15, 0, 0)));
        // The reload after the pan leaves only the organisation near the new centre.
        waitUntil(() -> titles(map).equals(java.util.Collections.singletonList("浦江音乐中心")));
        Map<String, Object> p = server.store.byId("users", 1);
        // The new centre is also saved on the user record, compared to within 1e-6.
        assertEquals(31.24, ((Number) p.get("latitude")).doubleValue(), 1e-6);
        // Going back to my location reloads around the user and brings the two nearby markers
        // back.
        click(a, R.id.my_loc);
        waitUntil(() -> map.getMapScreenMarkers().size() == 2);
    }
}
