/*
 * Walks each registration path screen by screen against the local test server and checks the user
 * row the server stores, above all its userType. signUp covers the role tile and the phone, SMS
 * code and password step, and returns the intent for the role's own form. menu, referrer, sex,
 * birthday and photo work the dialogs and pickers those forms show. Later tests log in with the
 * new account, switch an existing user's role, and trigger the refusals each step gives for bad
 * input, a failed location lookup or an empty marketing-centre list.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.qinlala.act.ChangePartAct;
import com.ly.qinlala.act.PasswordLoginAct;
import com.ly.qinlala.act.PerRegistMarketAct;
import com.ly.qinlala.act.RegistAct;
import com.ly.qinlala.act.RegistMarketAct;
import com.ly.qinlala.act.RegistSchoolAct;
import com.ly.qinlala.act.RegistStudentAct;
import com.ly.qinlala.act.RegistStudentNextAct;
import com.ly.qinlala.act.RegistTeacherAct;
import com.ly.qinlala.act.RegitsOrganAct;
import com.ly.qinlala.act.RegitsYsSchoolAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering as each role (A4, A5, A6, O3–O6), WeChat login (A3) and switching role (A13). */
public class RegisterTest extends AppTest {

    /** RegistAct role tile, then RegistStudentAct (phone, SMS code, password) and its button; the form's Intent. */
    private Intent signUp(int tile, String phone, int button) throws Exception {
        RegistAct roles = open(RegistAct.class);
        click(roles, tile);
        // The form title must equal the picked tile's label, which shows the choice was passed on
        // to RegistStudentAct.
        click(roles, R.id.re_bt);
        RegistStudentAct s = open(RegistStudentAct.class, next(roles));
        assertEquals(find(roles.findViewById(tile), TextView.class).getText().toString(), text(s, R.id.pageTxt));
        type(s, R.id.l_phone, phone);
        click(s, R.id.send_yzm);
        waitUntil(() -> "获取验证码成功".equals(toast()));
        // The code is fetched only after the success toast, once the server has issued it for this
        // phone.
        type(s, R.id.l_yzm, server.lastCode(phone));
        type(s, R.id.l_pwd, "abc123");
        ((CheckBox) s.findViewById(R.id.ck_bk)).setChecked(true);
        // The button is s_next for a normal sign-up or wx_bt for WeChat; either way the step
        // finishes and the role form's Intent is returned.
        click(s, button);
        assertTrue(s.isFinishing());
        return next(s);
    }

    /** Taps row pos of the list in the dialog shown last (MenuDialog). */
    private void menu(int pos) {
        // Only the first ListView in the dialog's decor view is used; no row view is passed, so
        // the tap is made by position alone.
        ListView lv = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        lv.performItemClick(null, pos, pos);
        settle();
    }

    /** Taps the marketing centre at pos in the MyYxDialog shown last. */
    private void referrer(int pos) {
        ListView lv = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The tap goes to the name view inside the row rather than through the list's item click.
        row(lv, pos).findViewById(R.id.selecterDialog_name).performClick();
        settle();
    }

    /** Sex picker: 0 男, 1 女. */
    private void sex(Activity a, int pos) {
        click(a, R.id.l_sex);
        menu(pos);
    }

    private void birthday(Activity a) {
        click(a, R.id.l_birth);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 0 picks the first month.
        d.updateDate(2010, 0, 1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the photo view, takes a photo (camera) or picks one (gallery) and waits for its upload. */
    private void photo(Activity a, int id, boolean camera) throws Exception {
        click(a, id);
        menu(camera ? 0 : 1);
        // The picker is read back as a start-for-result, so that a result can be delivered to the
        // requesting activity below.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, pick.getAction());
        // the camera writes where the FileProvider Uri it was given points: content://<authority>/cache/<name>
        Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // For the camera the file takes the last segment of the output Uri in the cache dir, where
        // that Uri points; for the gallery the name includes the view id, so a form's two photos
        // get different files.
        File f = new File(a.getCacheDir(), camera ? out.getLastPathSegment() : "photo" + id + ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            // A 20 by 10 image written as PNG is enough for a decodable upload.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The camera result carries no data, because the image is already at the output Uri; the
        // gallery result carries the file's Uri.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
        // The helper returns only once the latest dialog has closed, which is how the upload's end
        // is detected.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void photo(Activity a, int id) throws Exception {
        photo(a, id, false);
    }

    private Map<String, Object> user(String phone) {
        return server.store.find("users", "telephone", phone);
    }

    /** Step 2 of a student: name, ID no., sex, contact phone, birthday; the address comes from the location. */
    private void fillStudent(RegistStudentNextAct f) {
        // The address is already filled from the location before anything is typed.
        assertEquals("北京市朝阳区建国路1号", text(f, R.id.l_addr));
        type(f, R.id.l_name, "赵小雨");
        type(f, R.id.l_sf, "110101201001011234");
        type(f, R.id.l_phone, "13900000099");
        sex(f, 1);
        birthday(f);
    }

    @Test
    public void registerStudentThenLogIn() throws Exception {
        RegistStudentNextAct f = open(RegistStudentNextAct.class, signUp(R.id.r_view1, "13900000001", R.id.s_next));
        fillStudent(f);
        click(f, R.id.s_send);
        waitUntil(f::isFinishing);
        assertEquals("注册成功！", toast());
        Map<String, Object> u = user("13900000001");
        assertEquals(1, Store.n(u, "userType"));
        // Picking row 1 (女) stores six as 0, so the stored code is not the row index; the city
        // code 110105 comes from the location.
        assertEquals(0, Store.n(u, "six"));
        assertEquals("110105", Store.s(u, "currCityCode"));

        PasswordLoginAct login = LoginTest.passwordLogin(this, "13900000001", "abc123");
        waitUntil(login::isFinishing);
        // Logging in with the new password stores the user under the name typed on the form.
        assertEquals("赵小雨", storedUser().getUserName());
    }

    @Test
    public void registerTeacherWithIdCardPhotos() throws Exception {
        RegistTeacherAct t = open(RegistTeacherAct.class, signUp(R.id.r_view2, "13900000002", R.id.s_next));
        type(t, R.id.l_name, "孙老师");
        type(t, R.id.l_sf, "110101199001011234");
        type(t, R.id.l_email, "sun@example.com");
        sex(t, 0);
        birthday(t);
        click(t, R.id.l_addr);
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming the address popup's first button gives 北京市 东城区, and the user is stored with
        // city code 110101, not the location's 110105.
        popup.findViewById(android.R.id.button1).performClick();
        assertEquals("北京市 东城区", text(t, R.id.l_addr));
        click(t, R.id.s_send);
        // Submitting is refused until the front ID photo is set; the front then comes from the
        // gallery and the back from the camera.
        assertEquals("请选择身份证正面", toast());
        photo(t, R.id.sfz_z);
        photo(t, R.id.sfz_f, true);
        click(t, R.id.s_send);
        waitUntil(t::isFinishing);
        Map<String, Object> u = user("13900000002");
        assertEquals(3, Store.n(u, "userType"));
        assertEquals("110101", Store.s(u, "currCityCode"));
        String up = Store.s(u, "identityCardUpUrl");
        // Both photo URLs lie under the server's files path and differ from each other.
        assertTrue(up, up.startsWith(server.base() + "/files/") && !up.equals(Store.s(u, "identityCardDownUrl")));
        // The front photo can be fetched back and holds at least one byte.
        try (InputStream in = new URL(up).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void registerWithWeChatThenLogInWithWeChat() throws Exception {
        PasswordLoginAct login = open(PasswordLoginAct.class);
        click(login, R.id.wx_bt);
        // Before registering, WeChat login is refused because no account holds this openid.
        waitUntil(() -> "该微信未绑定账号，请先注册".equals(toast()));

        Intent form = signUp(R.id.r_view1, "13900000003", R.id.wx_bt);
        // Signing up through wx_bt marks the role form with isWX "1", and the WeChat openid is
        // saved on the new user.
        assertEquals("1", form.getStringExtra("isWX"));
        RegistStudentNextAct f = open(RegistStudentNextAct.class, form);
        fillStudent(f);
        click(f, R.id.s_send);
        waitUntil(f::isFinishing);
        assertEquals("local-openid", Store.s(user("13900000003"), "weixinOpenid"));

        login = open(PasswordLoginAct.class);
        click(login, R.id.wx_bt);
        // The second WeChat login finds the account by that openid and goes on to MainActivity.
        waitUntil(login::isFinishing);
        assertEquals("登录成功！", toast());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("13900000003", storedUser().getTelephone());
        // The nickname comes from the WeChat profile, not from the name typed on the form.
        assertEquals("本地用户", storedUser().getNickName());
    }

    @Test
    public void registerSchoolWithReferrer() throws Exception {
        RegistSchoolAct a = open(RegistSchoolAct.class, signUp(R.id.r_view3, "13900000004", R.id.s_next));
        type(a, R.id.l_fz, "周校长");
        type(a, R.id.l_sf, "110101198001011234");
        type(a, R.id.l_email, "school@example.com");
        type(a, R.id.l_phone, "01088886666");
        type(a, R.id.l_name, "晨曦音乐学校");
        // Turning on switch_sel makes the school recommended: it is stored with isRecommend 1, and
        // the first centre gives refUserId "2".
        click(a, R.id.switch_sel);
        click(a, R.id.l_yx);
        referrer(0);
        assertEquals("朝阳营销中心", text(a, R.id.l_yx));
        photo(a, R.id.rs_pic1);
        photo(a, R.id.rs_pic2);
        click(a, R.id.s_send);
        waitUntil(a::isFinishing);
        assertEquals("注册成功！", toast());
        Map<String, Object> u = user("13900000004");
        assertEquals(5, Store.n(u, "userType"));
        assertEquals("2", Store.s(u, "refUserId"));
        assertEquals(1, Store.n(u, "isRecommend"));
        // The school's name is stored as nickName, whereas the organisation below keeps its name
        // in organizationName.
        assertEquals("晨曦音乐学校", Store.s(u, "nickName"));
    }

    @Test
    public void registerOrganisation() throws Exception {
        RegitsOrganAct a = open(RegitsOrganAct.class, signUp(R.id.r_view4, "13900000005", R.id.s_next));
        type(a, R.id.l_fz, "吴经理");
        type(a, R.id.l_sf, "110101198501011234");
        type(a, R.id.l_email, "organ@example.com");
        type(a, R.id.l_name, "和弦琴行");
        photo(a, R.id.ro_pic1);
        photo(a, R.id.ro_pic2);
        click(a, R.id.s_send);
        waitUntil(a::isFinishing);
        Map<String, Object> u = user("13900000005");
        assertEquals(4, Store.n(u, "userType"));
        // Without the switch the organisation is stored with isRecommend 0.
        assertEquals(0, Store.n(u, "isRecommend"));
        assertEquals("和弦琴行", Store.s(u, "organizationName"));
    }

    @Test
    public void registerMarketingCentreThenItIsOffered() throws Exception {
        RegistMarketAct a = open(RegistMarketAct.class, signUp(R.id.r_view5, "13900000006", R.id.s_next));
        type(a, R.id.l_name, "郑主任");
        type(a, R.id.l_yxname, "海淀营销中心");
        type(a, R.id.l_sf, "110101197501011234");
        type(a, R.id.l_email, "yx@example.com");
        sex(a, 0);
        click(a, R.id.s_send);
        waitUntil(a::isFinishing);
        assertEquals(2, Store.n(user("13900000006"), "userType"));

        // The school form is opened directly; the new centre appears as the second row of the
        // referrer dialog.
        RegistSchoolAct school = open(RegistSchoolAct.class, new Intent().putExtra("isWX", "0"));
        click(school, R.id.l_yx);
        referrer(1);
        assertEquals("海淀营销中心", text(school, R.id.l_yx));
    }

    /** Nothing starts RegitsYsSchoolAct; it is opened with the extras it reads. */
    @Test
    public void registerArtSchool() throws Exception {
        // A code is issued straight to the phone, so no SMS step is needed before the art-school
        // form.
        RegitsYsSchoolAct a = open(RegitsYsSchoolAct.class, new Intent().putExtra("phone", "13900000007")
                .putExtra("pwd", "abc123").putExtra("yzm", server.newCode("13900000007", "2")));
        type(a, R.id.l_fz, "钱校长");
        type(a, R.id.l_sf, "110101197001011234");
        type(a, R.id.l_email, "art@example.com");
        type(a, R.id.l_name, "彩虹艺术校园");
        photo(a, R.id.ro_pic1);
        photo(a, R.id.ro_pic2);
        click(a, R.id.s_send);
        waitUntil(a::isFinishing);
        assertEquals(6, Store.n(user("13900000007"), "userType"));
        PasswordLoginAct login = LoginTest.passwordLogin(this, "13900000007", "abc123");
        waitUntil(login::isFinishing);
    }

    @Test
    public void switchRole() throws Exception {
        login("13800000001");
        ChangePartAct c = open(ChangePartAct.class);
        click(c, R.id.editaddr);
        // Switching before a role row is chosen only shows a toast.
        assertEquals("选择切换类型", toast());
        ListView roles = (ListView) c.findViewById(R.id.lv_setting);

        roles.performItemClick(null, 2, 2); // 教师: the user has it
        click(c, R.id.editaddr);
        waitUntil(() -> "切换成功".equals(toast()));
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        assertEquals(3, Store.n(user("13800000001"), "userType"));

        roles.performItemClick(null, 1, 1); // 营销: the user lacks it
        click(c, R.id.editaddr);
        // A role the user lacks leads to PerRegistMarketAct rather than a switch; the switch only
        // succeeds after that form is saved.
        Intent form = next(c);
        assertEquals(PerRegistMarketAct.class.getName(), form.getComponent().getClassName());
        PerRegistMarketAct f = open(PerRegistMarketAct.class, form);
        type(f, R.id.l_name, "李明");
        type(f, R.id.l_yxname, "东城营销中心");
        type(f, R.id.l_email, "li@example.com");
        birthday(f);
        sex(f, 0);
        click(f, R.id.s_send);
        waitUntil(() -> "保存成功！".equals(toast()));
        // Saving keeps the form open; the same role row stays selected on ChangePartAct, so
        // tapping switch again now succeeds.
        assertFalse(f.isFinishing());

        click(c, R.id.editaddr);
        waitUntil(() -> "切换成功".equals(toast()));
        assertEquals(2, Store.n(user("13800000001"), "userType"));
        // The centre name typed as l_yxname ends up in organizationName.
        assertEquals("东城营销中心", Store.s(user("13800000001"), "organizationName"));
    }

    @Test
    public void registrationRefusals() throws Exception {
        RegistStudentAct s = open(RegistStudentAct.class, new Intent().putExtra("pageType", "1"));
        type(s, R.id.l_phone, "13800000001");
        click(s, R.id.send_yzm);
        // The code request for an existing phone is refused, yet the later checks still run on the
        // typed values.
        waitUntil(() -> "该手机号已注册".equals(toast()));
        type(s, R.id.l_yzm, "123456");
        // The refusals show the check order: 5 characters fail on length, 7 letters fail the
        // letter-digit mix, and only then is the unticked agreement reported.
        type(s, R.id.l_pwd, "abc12");
        click(s, R.id.s_next);
        assertEquals("密码长度不符合规范", toast());
        type(s, R.id.l_pwd, "abcdefg");
        click(s, R.id.s_next);
        assertEquals("密码请使用字母数字组合", toast());
        type(s, R.id.l_pwd, "1abc23");
        click(s, R.id.s_next);
        assertEquals("请勾选用户协议和隐私政策", toast());
        type(s, R.id.l_pwd, "abc123");
        click(s, R.id.s_next);
        assertEquals("请勾选用户协议和隐私政策", toast());

        // The property makes the location lookup fail for this open only; it is cleared in finally
        // so other tests still get a location.
        System.setProperty("amap.fail", "true");
        RegistStudentNextAct f;
        try {
            f = open(RegistStudentNextAct.class, new Intent().putExtra("isWX", "0").putExtra("phone", "13900000008")
                    .putExtra("pwd", "abc123").putExtra("yzm", "000000"));
        } finally {
            System.clearProperty("amap.fail");
        }
        assertEquals("获取定位信息失败", toast());
        type(f, R.id.l_name, "赵小雨");
        type(f, R.id.l_sf, "110101201001011234");
        click(f, R.id.s_send);
        // With name and ID filled, the missing sex is reported first.
        assertEquals("请选择性别", toast());
        sex(f, 0);
        type(f, R.id.l_phone, "13900000099");
        click(f, R.id.eye_check5);
        click(f, R.id.s_send);
        // The code 000000 is refused by the server; the form stays open with s_send enabled for
        // another try.
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(f.isFinishing());
        assertTrue(f.findViewById(R.id.s_send).isEnabled());

        // Removing every identity with userType 2 leaves no centre, so the referrer picker only
        // shows a toast.
        server.store.t("identities").removeIf(p -> Store.n(p, "userType") == 2);
        RegistSchoolAct school = open(RegistSchoolAct.class, new Intent().putExtra("isWX", "0"));
        click(school, R.id.l_yx);
        waitUntil(() -> "暂无营销中心".equals(toast()));
    }
}
