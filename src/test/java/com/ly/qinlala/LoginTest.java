/*
 * Robolectric tests for the start screen, the agreement page and the three ways into an account:
 * password, SMS code and password reset. Each test opens activities through AppTest helpers and
 * drives their views by id. It then checks toasts, the component of the next started intent,
 * whether the screen is finishing and the user stored after login. The shared passwordLogin helper
 * fills phone and password and ticks ck_bk before pressing login, and MineTest reuses it. Steps
 * that depend on a server reply use waitUntil rather than asserting at once.
 */
package com.ly.qinlala;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ly.qinlala.act.ForgetPwdAct;
import com.ly.qinlala.act.PasswordLoginAct;
import com.ly.qinlala.act.RegistAct;
import com.ly.qinlala.act.YhAct;
import com.ly.qinlala.act.YzmLoginAct;
import com.ly.qinlala.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The start (LoginAct), the agreement (A8) and logging in (A1, A2, A7). */
public class LoginTest extends AppTest {

    @Test
    public void startButtonsOpenTheirScreens() {
        // One LoginAct serves all three clicks, and each assertion reads next(login) right after
        // its own click, so the click-then-check order matters.
        LoginAct login = open(LoginAct.class);
        click(login, R.id.login_bt);
        assertEquals(PasswordLoginAct.class.getName(), next(login).getComponent().getClassName());
        click(login, R.id.regist_bt);
        assertEquals(RegistAct.class.getName(), next(login).getComponent().getClassName());
        click(login, R.id.yh_info);
        assertEquals(YhAct.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void agreementShowsItsPage() {
        YhAct yh = open(YhAct.class);
        WebView web = (WebView) yh.findViewById(R.id.web);
        // The page comes from the app's assets folder; the Robolectric shadow records the last URL
        // handed to the WebView instead of rendering it.
        assertEquals("file:///android_asset/xy.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** Logs the seeded user in through PasswordLoginAct, as a test's first step. */
    static PasswordLoginAct passwordLogin(AppTest t, String phone, String password) {
        PasswordLoginAct a = t.open(PasswordLoginAct.class);
        t.type(a, R.id.l_phone, phone);
        t.type(a, R.id.l_pwd, password);
        ((CheckBox) a.findViewById(R.id.ck_bk)).setChecked(true);
        // ck_bk is ticked before this click on every call, so each caller's login runs with the
        // box checked.
        t.click(a, R.id.login_bt);
        return a;
    }

    @Test
    public void passwordLogin() throws Exception {
        PasswordLoginAct a = open(PasswordLoginAct.class);
        // With both fields empty the phone check comes first, and its prompt is read at once
        // without waitUntil.
        click(a, R.id.login_bt);
        assertEquals("请输入手机号", toast());

        a = passwordLogin(this, "13800000001", "wrong");
        // The wrong-password reply arrives asynchronously, hence the wait; the screen must stay
        // open afterwards.
        waitUntil(() -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());

        a = passwordLogin(this, "13800000001", "123456");
        final PasswordLoginAct done = a;
        waitUntil(done::isFinishing);
        assertEquals("登录成功！", toast());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // A successful login stores user 1, the seeded account for this phone.
        UserInfoBean user = storedUser();
        assertEquals(1, user.getId());
        assertEquals("13800000001", user.getTelephone());
    }

    @Test
    public void smsLoginClosesTheStartScreen() throws Exception {
        // LoginAct is opened first so the test can check that a successful SMS login finishes it
        // too.
        LoginAct login = open(LoginAct.class);
        YzmLoginAct a = open(YzmLoginAct.class);
        type(a, R.id.l_phone, "13800000003");
        click(a, R.id.send_yzm);
        waitUntil(() -> "获取验证码成功".equals(toast()));
        // After the send, the button text moves away from its idle label and the button is
        // disabled, which shows the countdown has started.
        assertNotEquals("countdown shows", "获取验证码", ((TextView) a.findViewById(R.id.send_yzm)).getText().toString());
        assertFalse(a.findViewById(R.id.send_yzm).isEnabled());
        // The code is taken from the test server's record of the last code sent to this phone.
        type(a, R.id.l_yzm, server.lastCode("13800000003"));
        click(a, R.id.send_bt);
        waitUntil(a::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(3, storedUser().getId());
    }

    @Test
    public void resetPassword() throws Exception {
        ForgetPwdAct a = open(ForgetPwdAct.class);
        type(a, R.id.l_phone, "13800000002");
        click(a, R.id.send_yzm);
        waitUntil(() -> "获取验证码成功".equals(toast()));
        type(a, R.id.l_yzm, server.lastCode("13800000002"));
        type(a, R.id.l_pwd, "654321");
        click(a, R.id.send_bt);
        waitUntil(() -> "找回成功！".equals(toast()));

        // After the reset the old password must be rejected and the new one accepted; stored user
        // id 2 confirms which account logged in.
        passwordLogin(this, "13800000002", "123456");
        waitUntil(() -> "密码错误".equals(toast()));
        PasswordLoginAct ok = passwordLogin(this, "13800000002", "654321");
        waitUntil(ok::isFinishing);
        assertEquals(2, storedUser().getId());
    }
}
