/*
 * Robolectric tests for the personal centre: logout, password and phone changes, account
 * cancellation, profile editing, study plans, appeals, tutors, student stars, accompaniment
 * playback and the course, material, exchange and training screens. Tests log in by phone as
 * seeded student 111 or teacher 112, drive views by id and check toasts, the next started intent
 * and rows in server.store. The helpers share the flow. code presses a send button, waits for the
 * success toast and types the code the server recorded for the phone field's text. list, rows and
 * tapRow resolve an AdapterView under an id, and confirm and pickTime operate the dialog on top.
 * Dialogs are read through ShadowDialog.getLatestDialog, so each must be fetched right after the
 * click that opened it.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ly.qinlala.act.AccountDestoryAct;
import com.ly.qinlala.act.AccountSafeAct;
import com.ly.qinlala.act.AllPlanAct;
import com.ly.qinlala.act.AppealAct;
import com.ly.qinlala.act.AppealHistoryAct;
import com.ly.qinlala.act.ArtExchangeInfoAct;
import com.ly.qinlala.act.ArtPerExchangeDetailAct;
import com.ly.qinlala.act.BackingtrackAct;
import com.ly.qinlala.act.ChangePsdAct;
import com.ly.qinlala.act.DestoryprogressAct;
import com.ly.qinlala.act.DestructionAct;
import com.ly.qinlala.act.MineAct;
import com.ly.qinlala.act.MyLableAct;
import com.ly.qinlala.act.PasswordLoginAct;
import com.ly.qinlala.act.PerArtExchangeAct;
import com.ly.qinlala.act.PerCationEvaluateAct;
import com.ly.qinlala.act.PerMaterialAct;
import com.ly.qinlala.act.PerOnliEvaluateAct;
import com.ly.qinlala.act.PerOnlineClassAct;
import com.ly.qinlala.act.PerOnlineClassDetailAct;
import com.ly.qinlala.act.PerOnlineClassPlayAct;
import com.ly.qinlala.act.PerSetPlanAct;
import com.ly.qinlala.act.PerSzCationEvaluateAct;
import com.ly.qinlala.act.PerTeacherAct;
import com.ly.qinlala.act.PerTeacherTrainDetailAct;
import com.ly.qinlala.act.PerTeachingAct;
import com.ly.qinlala.act.PerTeachingInfoAct;
import com.ly.qinlala.act.SetAct;
import com.ly.qinlala.act.StudentDetailAct;
import com.ly.qinlala.act.StudentMangeAct;
import com.ly.qinlala.act.StudyAct;
import com.ly.qinlala.act.TutorAct;
import com.ly.qinlala.act.WatchingHistoryAct;
import com.ly.qinlala.act.UpdatePhoneAct;
import com.ly.qinlala.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The personal centre, part 1: account safety (A9–A12), profile and learning (P2–P13). */
public class MineTest extends AppTest {
    /**
     * Phones of the seeded student (user 111) and teacher (user 112); the student's password
     * starts as 123456.
     */
    static final String STUDENT = "13800000111", TEACHER = "13800000112";

    Map<String, Object> user(long id) {
        // Tests call put on the returned map before login to prepare a field, as editProfile and
        // teacherSetsTutoringHours do.
        return server.store.byId("users", id);
    }

    /** Taps the confirm button of the dialog on top. */
    void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm id comes from the SweetAlert library's resources, not the app's R; settle
        // then lets the confirmed action run.
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle();
    }

    void assertStarted(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    /** Sends a code of the screen's send button to the phone typed in and types it in. */
    void code(Activity a, int send, int phone, int code) throws Exception {
        // The phone is read from the view after the send, so the code typed is the last one the
        // server sent to whatever number is in that field.
        click(a, send);
        waitUntil(() -> "获取验证码成功".equals(toast()));
        type(a, code, server.lastCode(text(a, phone)));
    }

    /** The list (or the pull view's list) with the given id. */
    AdapterView<?> list(Activity a, int id) {
        // find searches below the view with this id, so the id may be the list or a container
        // around it.
        return find(a.findViewById(id), AdapterView.class);
    }

    int rows(Activity a, int id) {
        return list(a, id).getAdapter().getCount();
    }

    void tapRow(Activity a, int id, int pos) {
        AdapterView<?> l = list(a, id);
        // The drawn row view is passed as the clicked view, so a handler that reads it gets a real
        // view; settle runs the work the click posted.
        l.performItemClick(row(l, pos), pos, 0);
        settle();
    }

    String review(Activity a) {
        // Every review screen is read the same way, from the h_con text of the first row of
        // lv_evaluate_list.
        ListView list = (ListView) a.findViewById(R.id.lv_evaluate_list);
        return ((TextView) row(list, 0).findViewById(R.id.h_con)).getText().toString();
    }

    void pickTime(Activity a, int id, int h, int m) {
        click(a, id);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets hour h and minute m; the positive button delivers them to the screen's
        // listener, and settle lets the screen update.
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void logOut() throws Exception {
        login(STUDENT);
        MineAct a = open(MineAct.class);
        // The logout entry asks for confirmation; after confirm, LoginAct is started, MineAct
        // finishes and the stored user is cleared.
        click(a, R.id.m_bt8);
        confirm();
        assertStarted(LoginAct.class, next(a));
        assertTrue(a.isFinishing());
        assertNull(storedUser());
    }

    @Test
    public void changePassword() throws Exception {
        login(STUDENT);
        ChangePsdAct a = open(ChangePsdAct.class);
        type(a, R.id.l_phone, STUDENT);
        code(a, R.id.send_yzm, R.id.l_phone, R.id.l_yzm);
        type(a, R.id.l_pwd, "123456");
        click(a, R.id.s_next);
        // An all-digit password is refused; the static ispsd check accepts a letter-digit mix such
        // as 1abc23.
        assertEquals("密码请使用字母数字组合", toast());
        assertTrue(ChangePsdAct.ispsd("1abc23"));
        type(a, R.id.l_pwd, "abc123");
        click(a, R.id.s_next);
        waitUntil(() -> "修改成功，请重新登录！".equals(toast()));
        // The main looper is advanced 300 ms so delayed main-thread work, such as the return to
        // login, can run before the intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertStarted(LoginAct.class, next(a));
        assertNull(storedUser());
        // The stored password is compared as plain text with what was typed.
        assertEquals("abc123", user(111).get("password"));
    }

    @Test
    public void changePhone() throws Exception {
        login(STUDENT);
        SetAct set = open(SetAct.class);
        // The settings chain SetAct, AccountSafeAct, UpdatePhoneAct is checked through intents;
        // each screen is then opened directly.
        click(set, R.id.set_bt1);
        assertStarted(AccountSafeAct.class, next(set));
        AccountSafeAct safe = open(AccountSafeAct.class);
        click(safe, R.id.set_bt1);
        assertStarted(UpdatePhoneAct.class, next(safe));

        UpdatePhoneAct a = open(UpdatePhoneAct.class);
        type(a, R.id.old_phone, STUDENT);
        code(a, R.id.send_y, R.id.old_phone, R.id.old_yzm);
        type(a, R.id.now_psd, "123456");
        // The first step verifies the old phone with code and password; success moves the same
        // screen to the new-phone step, retitling it and clearing the phone field.
        click(a, R.id.send_bt);
        assertEquals("新手机号", text(a, R.id.tit_tva));
        assertEquals("", text(a, R.id.old_phone));
        type(a, R.id.old_phone, TEACHER);
        code(a, R.id.send_y, R.id.old_phone, R.id.old_yzm);
        type(a, R.id.now_psd, "new123");
        click(a, R.id.send_bt);
        // A number that already belongs to the teacher is refused by the server.
        waitUntil(() -> "该手机号已注册".equals(toast()));
        type(a, R.id.old_phone, "13900000111");
        code(a, R.id.send_y, R.id.old_phone, R.id.old_yzm);
        // The new123 typed in the previous step is still in the field, so it becomes the password
        // checked at the later login.
        click(a, R.id.send_bt);
        waitUntil(() -> a.findViewById(R.id.su_layout).getVisibility() == View.VISIBLE);
        assertEquals("完成", text(a, R.id.send_bt));
        // The done button must be visible, not only relabelled, before it is pressed to go back to
        // login.
        assertTrue("完成 not shown", a.findViewById(R.id.send_bt).isShown());
        click(a, R.id.send_bt);
        assertStarted(LoginAct.class, next(a));
        assertNull(storedUser());

        // After the change the old phone is unknown to the server, while the new phone with new123
        // logs into the same user 111.
        LoginTest.passwordLogin(this, STUDENT, "123456");
        waitUntil(() -> "该手机号未注册".equals(toast()));
        PasswordLoginAct ok = LoginTest.passwordLogin(this, "13900000111", "new123");
        waitUntil(ok::isFinishing);
        assertEquals(111, storedUser().getId());
    }

    @Test
    public void cancelAccount() throws Exception {
        login(STUDENT);
        AccountSafeAct safe = open(AccountSafeAct.class);
        click(safe, R.id.set_bt4);
        assertStarted(DestructionAct.class, next(safe));
        DestructionAct a = open(DestructionAct.class);
        type(a, R.id.old_phone, STUDENT);
        code(a, R.id.send_y, R.id.old_phone, R.id.old_yzm);
        type(a, R.id.now_psd, "123456");
        // Without the agreement box ticked the request is refused on the screen and the server's
        // isLogout stays 0.
        click(a, R.id.send_bt);
        assertEquals("请勾选同意注销协议", toast());
        assertEquals(0L, user(111).get("isLogout"));
        ((CheckBox) a.findViewById(R.id.ck_num)).setChecked(true);
        click(a, R.id.send_bt);
        waitUntil(() -> a.findViewById(R.id.su_layout).getVisibility() == View.VISIBLE);
        click(a, R.id.send_bt);
        assertStarted(LoginAct.class, next(a));
        assertNull(storedUser());

        // A cancelled account can no longer log in, so the login screen stays open.
        PasswordLoginAct again = LoginTest.passwordLogin(this, STUDENT, "123456");
        waitUntil(() -> "该账号已注销".equals(toast()));
        assertFalse(again.isFinishing());
        // the cancellation and receipt screens nothing starts open through the manifest
        assertEquals("账号注销", open(AccountDestoryAct.class).getTitle());
        assertEquals("注销回执", open(DestoryprogressAct.class).getTitle());
    }

    @Test
    public void editProfile() throws Exception {
        // A pay password is set before login so the profile shows its set state.
        user(111).put("payPassword", "654321");
        login(STUDENT);
        MineAct a = open(MineAct.class);
        assertEquals("小雨", text(a, R.id.nickname));
        assertEquals("已设置", text(a, R.id.psd_band_state));

        click(a, R.id.m_head);
        Intent pick = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("head", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // A small temp file is handed back to MineAct as the picker's result through
        // receiveResult; afterwards the stored headUrl must point under the server's files path.
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle();

        click(a, R.id.lab_layout);
        Intent labs = next(a);
        // The current labels travel as the lab extra; saving in MyLableAct sets result code 327
        // with the new list, which the test relays to MineAct through receiveResult.
        assertEquals("钢琴", labs.getStringExtra("lab"));
        MyLableAct lab = open(MyLableAct.class, labs);
        GridView grid = (GridView) lab.findViewById(R.id.gv_lable);
        // Tapping the name in grid row 1 adds that label, giving the comma-joined value checked
        // below.
        row(grid, 1).findViewById(R.id.tv_screen_name).performClick();
        click(lab, R.id.save_da);
        assertEquals(327, Shadows.shadowOf(lab).getResultCode());
        Shadows.shadowOf(a).receiveResult(labs, 327, Shadows.shadowOf(lab).getResultIntent());
        assertEquals("钢琴,小提琴", text(a, R.id.m_lable));

        click(a, R.id.m_bt4);
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_listView);
        // Row 0 of the sex dialog shows one value and is stored later as six = 1.
        row(sexes, 0).findViewById(R.id.selecterDialog_name).performClick();
        assertEquals("男", text(a, R.id.mi_sex));
        click(a, R.id.day_layout);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the stored birthday must equal
        // the parsed 2012-5-20.
        day.updateDate(2012, 4, 20);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        type(a, R.id.nickname, "雨儿");
        type(a, R.id.m_motto, "每天进步一点");
        click(a, R.id.save);
        // Saving finishes the screen with result code 200; the stored row and the locally stored
        // user both carry the new nickname.
        waitUntil(a::isFinishing);

        Map<String, Object> u = user(111);
        assertEquals("雨儿", u.get("nickName"));
        assertEquals("钢琴,小提琴", u.get("label"));
        assertEquals(1L, u.get("six"));
        assertEquals("每天进步一点", u.get("motto"));
        assertEquals(DateUtils.getStringToDates("2012-5-20"), u.get("birthday"));
        assertTrue(u.get("headUrl").toString().startsWith(server.base() + "/files/u"));
        assertEquals("雨儿", storedUser().getNickName());
        assertEquals(200, Shadows.shadowOf(a).getResultCode());
    }

    /** A teacher must set the tutoring hours before saving. */
    @Test
    public void teacherSetsTutoringHours() throws Exception {
        // An empty coachTime makes saving demand the hours first.
        user(112).put("coachTime", "");
        login(TEACHER);
        MineAct a = open(MineAct.class);
        click(a, R.id.save);
        assertEquals("请设置辅导时间", toast());
        pickTime(a, R.id.starttime, 9, 0);
        pickTime(a, R.id.endtime, 12, 30);
        click(a, R.id.save);
        waitUntil(a::isFinishing);
        // The two picks are zero-padded and joined as start-end, so 9:00 and 12:30 become
        // 09:00-12:30.
        assertEquals("09:00-12:30", user(112).get("coachTime"));
    }

    @Test
    public void studyPlansPlayALesson() throws Exception {
        login(STUDENT);
        StudyAct a = open(StudyAct.class);
        assertEquals(1, rows(a, R.id.study_now_list));
        assertEquals(1, rows(a, R.id.study_history_list));
        click(a, R.id.tv_plan_hi);
        assertStarted(AllPlanAct.class, next(a));
        AllPlanAct all = open(AllPlanAct.class);
        tapRow(all, R.id.study_now_list, 0);
        Intent play = next(all);
        assertStarted(PerOnlineClassPlayAct.class, play);
        assertEquals("钢琴基础课", play.getStringExtra("title"));
        assertEquals(server.base() + "/files/c1101.mp4", play.getStringExtra("url"));
        // Built through a controller so it can be paused right after setup; a watchHistory row for
        // user 111 and course 1101 is then expected to appear.
        PerOnlineClassPlayAct p = Robolectric.buildActivity(PerOnlineClassPlayAct.class, play).setup().pause().get();
        settle();
        assertEquals("钢琴基础课", text(p, R.id.class_title));
        waitUntil(() -> server.store.find("watchHistory", "userId", 111L, "episodes", 1101L) != null);
    }

    @Test
    public void setAStudyPlan() throws Exception {
        login(STUDENT);
        StudyAct study = open(StudyAct.class);
        click(study, R.id.editaddr);
        assertStarted(PerSetPlanAct.class, next(study));
        PerSetPlanAct a = open(PerSetPlanAct.class);
        // One plan template is listed; tapping it opens the plan dialog, whose confirm refuses
        // while no time is chosen.
        assertEquals(1, rows(a, R.id.adapterView));
        tapRow(a, R.id.adapterView, 0);
        Dialog plan = ShadowDialog.getLatestDialog();
        plan.findViewById(R.id.po_su).performClick();
        assertEquals("请选择时间", toast());
        plan.findViewById(R.id.po_settime).performClick();
        settle();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The first NumberPicker in the date dialog is moved up one step, which must place the
        // start after the current time, as asserted below.
        year.setValue(year.getValue() + 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Advancing the looper a second lets delayed work after the time pick run before the
        // confirm.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plan.findViewById(R.id.po_su).performClick();
        waitUntil(a::isFinishing);
        // The new plan is the stored row with id 3 for this user, and StudyAct then lists two
        // current plans.
        Map<String, Object> row = server.store.find("studyPlans", "userId", 111L, "id", 3L);
        assertTrue((Long) row.get("startTime") > System.currentTimeMillis());
        assertEquals(2, rows(open(StudyAct.class), R.id.study_now_list));
    }

    @Test
    public void appealACourse() throws Exception {
        login(STUDENT);
        StudyAct study = open(StudyAct.class);
        click(study, R.id.tv_appeal);
        assertStarted(AppealAct.class, next(study));
        AppealAct a = open(AppealAct.class);
        type(a, R.id.apl_name, "刘小雨");
        type(a, R.id.apl_phone, STUDENT);
        click(a, R.id.ftv_yzm);
        waitUntil(() -> "获取验证码成功".equals(toast()));
        // A wrong code is typed so the first submit is refused for the missing course and the
        // second by the server's code check; the real code is typed only for the third.
        type(a, R.id.apl_yzm, "0");
        type(a, R.id.apl_con, "老师缺课两次");
        click(a, R.id.send_bt);
        assertEquals("请选择需要申诉的课程", toast());
        click(a, R.id.apl_ckid);
        ListView courses = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dia_list);
        // Row 0 of the course dialog selects the course, and its title fills the apl_ckid field.
        row(courses, 0).performClick();
        assertEquals("钢琴基础课", text(a, R.id.apl_ckid));
        click(a, R.id.send_bt);
        waitUntil(() -> "验证码错误".equals(toast()));
        type(a, R.id.apl_yzm, server.lastCode(STUDENT));
        click(a, R.id.send_bt);
        waitUntil(a::isFinishing);
        assertEquals("申诉成功", toast());

        // The history button is pressed after the appeal screen has finished and still starts
        // AppealHistoryAct.
        click(a, R.id.tit_tibt);
        assertStarted(AppealHistoryAct.class, next(a));
        AppealHistoryAct h = open(AppealHistoryAct.class);
        ListView list = (ListView) h.findViewById(R.id.list);
        View row = row(list, 0);
        assertEquals("钢琴基础课", ((TextView) row.findViewById(R.id.s_title)).getText().toString());
        // Cancelling asks for confirmation in a support AlertDialog; after the server reply the
        // stored statu is 0 and the row's cancel button is gone.
        row.findViewById(R.id.s_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        waitUntil(() -> "取消申请成功".equals(toast()));
        assertEquals(0L, server.store.find("appeals", "userId", 111L).get("statu"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.s_cancel).getVisibility());
    }

    @Test
    public void myTutors() throws Exception {
        login(STUDENT);
        TutorAct a = open(TutorAct.class);
        ListView list = (ListView) a.findViewById(R.id.list_tutor);
        assertEquals(1, list.getAdapter().getCount());
        // A term with no hit shows the empty page; searching the teacher's phone brings the tutor
        // row back.
        type(a, R.id.tit_ser_con, "王");
        click(a, R.id.tit_set_bu);
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_page).getVisibility());
        type(a, R.id.tit_ser_con, TEACHER);
        click(a, R.id.tit_set_bu);
        View row = row(list, 0);
        assertEquals("周老师", ((TextView) row.findViewById(R.id.h_name)).getText().toString());
        assertEquals("辅导时间 14:00-18:00", ((TextView) row.findViewById(R.id.h_time)).getText().toString());
        // The call button starts a dial intent with a tel: URI for the tutor's phone instead of
        // calling directly.
        row.findViewById(R.id.h_call).performClick();
        Intent dial = next(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + TEACHER, dial.getDataString());
    }

    @Test
    public void copyTutorsWechatNumber() throws Exception {
        login(STUDENT);
        TutorAct a = open(TutorAct.class);
        ListView list = (ListView) a.findViewById(R.id.list_tutor);
        row(list, 0).findViewById(R.id.h_qr).performClick();
        // The dialog's copy button puts the tutor's number on the clipboard; for this tutor it
        // equals the phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_wx).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TEACHER, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void manageStudentsAndGrantStars() throws Exception {
        login(TEACHER);
        StudentMangeAct a = open(StudentMangeAct.class);
        tapRow(a, R.id.adapterView, 0);
        Intent detail = next(a);
        assertStarted(StudentDetailAct.class, detail);
        // The detail intent carries the student's id and name as strings.
        assertEquals("111", detail.getStringExtra("id"));
        assertEquals("刘小雨", detail.getStringExtra("name"));
        StudentDetailAct d = open(StudentDetailAct.class, detail);
        assertEquals("5", text(d, R.id.k_num));
        click(d, R.id.tv_grant_start);
        Dialog grant = ShadowDialog.getLatestDialog();
        ((TextView) grant.findViewById(R.id.et_stara)).setText("2");
        ((TextView) grant.findViewById(R.id.et_starb)).setText("3");
        // With only two of the three amount fields filled, confirm is refused with a prompt.
        grant.findViewById(R.id.et_stara_confirm).performClick();
        assertEquals("请输入发放数量", toast());
        ((TextView) grant.findViewById(R.id.et_starc)).setText("4");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the third field is filled, confirm succeeds and the count rises from 5 by 2 + 3 +
        // 4 to 14, as the reopened detail shows.
        grant.findViewById(R.id.et_stara_confirm).performClick();
        waitUntil(d::isFinishing);
        assertEquals("发放成功", toast());
        assertEquals("14", text(open(StudentDetailAct.class, detail), R.id.k_num));
    }

    @Test
    public void studentSearchWithNoHitsShowsTheEmptyPage() throws Exception {
        login(TEACHER);
        StudentMangeAct a = open(StudentMangeAct.class);
        assertEquals(1, rows(a, R.id.adapterView));
        type(a, R.id.tit_ser_con, "无此学员");
        click(a, R.id.tit_set_bu);
        assertEquals(0, rows(a, R.id.adapterView));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_page).getVisibility());
    }

    @Test
    public void playAccompaniment() throws Exception {
        login(STUDENT);
        BackingtrackAct a = open(BackingtrackAct.class);
        assertEquals(3, rows(a, R.id.adapterView));
        click(a, R.id.tit_set_bu);
        assertEquals("请输入搜索内容", toast());
        type(a, R.id.tit_ser_con, "欢乐");
        click(a, R.id.tit_set_bu);
        assertEquals(1, rows(a, R.id.adapterView));
        // ShadowMediaPlayer needs media info registered for the exact URL before preparing; here
        // it is a 60-second track with no preparation delay, and the searched row is a2.mp3.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/files/a2.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tapRow(a, R.id.adapterView, 0);
        assertEquals("欢乐颂伴奏", text(a, R.id.play_name));
        MediaPlayer player = player(a);
        assertTrue(player.isPlaying());
        // Tapping the playing row a second time stops playback.
        tapRow(a, R.id.adapterView, 0);
        assertFalse(player.isPlaying());
    }

    static MediaPlayer player(BackingtrackAct a) throws Exception {
        // The player is read by reflection from the private mediaPlayer field, so renaming or
        // retyping that field breaks these tests.
        Field f = BackingtrackAct.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(a);
    }

    @Test
    public void newSearchPlaysTheTrackTappedAtTheOldRow() throws Exception {
        login(STUDENT);
        // The controller is kept so the screen can be destroyed at the end, which must also
        // release the current player.
        ActivityController<BackingtrackAct> screen = Robolectric.buildActivity(BackingtrackAct.class).setup();
        settle();
        BackingtrackAct a = screen.get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/files/a1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + "/files/a2.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Row 0 before the search is the a1 track and after it the a2 track, so the second tap
        // must play the new list's item and release the first player.
        tapRow(a, R.id.adapterView, 0);
        assertEquals("小星星伴奏", text(a, R.id.play_name));
        MediaPlayer first = player(a);
        type(a, R.id.tit_ser_con, "欢乐");
        click(a, R.id.tit_set_bu);
        tapRow(a, R.id.adapterView, 0);
        assertEquals("欢乐颂伴奏", text(a, R.id.play_name));
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(first).getState()); // released
        assertTrue(player(a).isPlaying());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player(a)).getState());
    }

    @Test
    public void teachingMaterials() throws Exception {
        login(STUDENT);
        PerMaterialAct a = open(PerMaterialAct.class);
        assertEquals(1, rows(a, R.id.adapterView));
        tapRow(a, R.id.adapterView, 0);
        Intent detail = next(a);
        // The material row passes its id 1103 as a string; the lesson URL must equal the server
        // base plus /files/m1103.mp4.
        assertEquals("1103", detail.getStringExtra("id"));
        PerTeachingAct t = open(PerTeachingAct.class, detail);
        assertEquals("儿童钢琴教程", text(t, R.id.mat_de_title));
        click(t, R.id.sign_info);
        Intent lesson = next(t);
        assertStarted(PerTeachingInfoAct.class, lesson);
        assertEquals(server.base() + "/files/m1103.mp4", lesson.getStringExtra("url"));
        assertEquals("第一课：认识键盘", text(open(PerTeachingInfoAct.class, lesson), R.id.te_de_web));
    }

    @Test
    public void watchingHistory() throws Exception {
        login(STUDENT);
        WatchingHistoryAct a = open(WatchingHistoryAct.class);
        // History holds one entry for material 1103, and tapping it replays that video in the
        // online-class player.
        assertEquals(1, rows(a, R.id.adapterView));
        tapRow(a, R.id.adapterView, 0);
        Intent play = next(a);
        assertStarted(PerOnlineClassPlayAct.class, play);
        assertEquals("1103", play.getStringExtra("id"));
        assertEquals(server.base() + "/files/m1103.mp4", play.getStringExtra("url"));
    }

    @Test
    public void onlineClassesAndReviews() throws Exception {
        login(STUDENT);
        PerOnlineClassAct a = open(PerOnlineClassAct.class);
        tapRow(a, R.id.adapterView, 0);
        PerOnlineClassDetailAct d = open(PerOnlineClassDetailAct.class, next(a));
        assertEquals("钢琴基础课", text(d, R.id.class_title));
        // The label reports one review, matching the single review shown in PerOnliEvaluateAct.
        assertEquals("评价 1", text(d, R.id.tv_list_evaluate));
        click(d, R.id.sign_info);
        assertEquals(server.base() + "/files/c1101.mp4", next(d).getStringExtra("url"));
        click(d, R.id.tv_list_evaluate);
        Intent reviews = next(d);
        assertStarted(PerOnliEvaluateAct.class, reviews);
        assertEquals("老师讲得很细。", review(open(PerOnliEvaluateAct.class, reviews)));
    }

    @Test
    public void artExchangesAndSignUps() throws Exception {
        login(STUDENT);
        PerArtExchangeAct a = open(PerArtExchangeAct.class);
        tapRow(a, R.id.adapterView, 0);
        ArtPerExchangeDetailAct d = open(ArtPerExchangeDetailAct.class, next(a));
        assertEquals("春季钢琴交流会", text(d, R.id.tea_tra_name));
        click(d, R.id.tv_list_evaluate);
        // The same review helper reads the exchange's review; its sign-up list then holds one
        // entry.
        assertEquals("交流会很热闹。", review(open(PerCationEvaluateAct.class, next(d))));
        click(d, R.id.sign_info);
        ArtExchangeInfoAct info = open(ArtExchangeInfoAct.class, next(d));
        assertEquals(1, rows(info, R.id.info_list));
    }

    @Test
    public void teacherTrainings() throws Exception {
        login(STUDENT);
        PerTeacherAct a = open(PerTeacherAct.class);
        tapRow(a, R.id.adapterView, 0);
        PerTeacherTrainDetailAct d = open(PerTeacherTrainDetailAct.class, next(a));
        assertEquals("少儿钢琴师资培训", text(d, R.id.tea_tra_name));
        click(d, R.id.tv_list_evaluate);
        assertEquals("培训很实用。", review(open(PerSzCationEvaluateAct.class, next(d))));
        click(d, R.id.sign_info);
        // Trainings reuse ArtExchangeInfoAct for their sign-up list.
        assertStarted(ArtExchangeInfoAct.class, next(d));
    }
}
