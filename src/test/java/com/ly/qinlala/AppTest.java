/*
 * Gives each Robolectric test a fresh test server, started before and stopped after the test, and
 * stores its base address in the qinlala.server system property. The helpers open activities, fill
 * and click views, and log in. They also pump the main looper so callbacks from requests in flight
 * arrive before assertions. Readers for the stored user, the latest toast and the next started
 * intent let tests check results.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ly.qinlala.act.PasswordLoginAct;
import com.ly.qinlala.bean.UserInfoBean;
import com.mivovel.config.SQLConfig;
import com.mivovel.io.stored.SQLStored;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertTrue;

/** Base of the app's tests: the server stand-in runs in-process and the app is pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take a free port, so base() is read only after start.
        server = StandInServer.start(0);
        System.setProperty("qinlala.server", server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent());
    }

    protected <T extends Activity> T open(Class<T> c, Intent extras) {
        // Points the intent at the class within the test application; setup() drives the activity
        // to resumed, then settle waits for its startup requests.
        T a = Robolectric.buildActivity(c, extras.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
        settle();
        return a;
    }

    /** Logs a seeded user in (password 123456) through PasswordLoginAct, as the program does. */
    protected void login(String phone) throws Exception {
        final PasswordLoginAct a = open(PasswordLoginAct.class);
        type(a, R.id.l_phone, phone);
        type(a, R.id.l_pwd, "123456");
        ((CheckBox) a.findViewById(R.id.ck_bk)).setChecked(true);
        click(a, R.id.login_bt);
        // Login counts as done when the activity finishes itself; waitUntil fails after its rounds
        // run out.
        waitUntil(a::isFinishing);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first view of the class in v's tree, v itself included (a pull view's first is its own list). */
    protected static <T extends View> T find(View v, Class<T> c) {
        // Depth-first search that checks a parent before its children; returns null when nothing
        // matches.
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** A row as its adapter binds it, with its listeners. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView forces a freshly bound row, independent of what the list has laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails with the id's resource name when the view is not in the layout.
        assertTrue("view not shown: " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        settle();
    }

    /** Runs the main looper until the requests in flight have called back. */
    protected void settle() {
        // Six rounds of idling plus a 60ms sleep give background threads about 360ms to post
        // results; the final idle runs whatever the last sleep delivered.
        for (int i = 0; i < 6; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing the test.
                return;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times, advancing the looper clock 50ms and sleeping 50ms each round,
        // about 5s in all.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After one last idle, the condition is checked again, and "timed out" is reported if it
        // still fails.
        assertTrue("timed out", done.call());
    }

    /** The logged-in user as the app stored it, or null. */
    protected static UserInfoBean storedUser() {
        List<UserInfoBean> users = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        // Only the first stored row is taken as the logged-in user.
        return users.isEmpty() ? null : users.get(0);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent next(Activity a) {
        // Each call takes the next started intent from the shadow's queue, so repeated calls
        // return later ones.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
