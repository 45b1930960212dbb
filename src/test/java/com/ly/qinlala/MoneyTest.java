/*
 * Drives the personal-centre screens through Robolectric against the local test server, then
 * checks both what the screen shows and the rows in server.store. Each test logs in as a seeded
 * user by phone number, opens the activities it needs, taps views and types into fields. It then
 * reads the store directly, which shows that a tap reached the back end and not just the UI. The
 * private helpers read a fragment's list adapter, press the positive button of the latest
 * AlertDialog, and look up a follow row by both user ids.
 */
package com.ly.qinlala;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.qinlala.act.AboutAct;
import com.ly.qinlala.act.BandAct;
import com.ly.qinlala.act.CashAct;
import com.ly.qinlala.act.ChangePayPsdAct;
import com.ly.qinlala.act.HelpAct;
import com.ly.qinlala.act.MineAct;
import com.ly.qinlala.act.MyFansAct;
import com.ly.qinlala.act.MyStarAct;
import com.ly.qinlala.act.OrganAccountAct;
import com.ly.qinlala.act.ProductSelAct;
import com.ly.qinlala.act.ServiceCodeAct;
import com.ly.qinlala.act.SetAct;
import com.ly.qinlala.act.UpAccountAct;
import com.ly.qinlala.act.WebConAct;
import com.ly.qinlala.frag.FansFrag;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;

import server.Store;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The personal centre, part 2: follows, stars, money, settings and help (P14-P25). */
public class MoneyTest extends AppTest {

    /**
     * Looks up the ListView under the fragment's adapterView each time it is called, so a count
     * read after a change reflects the list as it is then.
     */
    private ListAdapter list(Fragment f) {
        return find(f.getView().findViewById(R.id.adapterView), ListView.class).getAdapter();
    }

    /**
     * Casts the latest dialog to AlertDialog, so this helper only suits confirmations of that
     * kind; SweetAlert dialogs are pressed through their own confirm_button instead.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * The tests treat a null result as "userId does not follow targetId".
     */
    private Map<String, Object> follow(int userId, int targetId) {
        return server.store.find("follows", "userId", userId, "targetId", targetId);
    }

    @Test
    public void followsUnfollowAndFollowBack() throws Exception {
        login("13800000001");
        // The extra type "0" yields a first fragment whose own type argument is "1", and the later
        // extra "1" is matched to a fragment with argument "2", so extra values and fragment
        // values differ.
        MyFansAct a = open(MyFansAct.class, new Intent().putExtra("type", "0"));
        Fragment following = a.getSupportFragmentManager().getFragments().get(0);
        assertEquals("1", following.getArguments().getString("type"));
        assertEquals(2, list(following).getCount());
        // Unfollowing the first row removes the follow from user 1 to user 3 and drops the list
        // from 2 rows to 1, so that row was user 3.
        list(following).getView(0, null, null).findViewById(R.id.h_type).performClick();
        confirm();
        assertEquals("取消关注成功", toast());
        assertNull(follow(1, 3));
        assertEquals(1, list(following).getCount());

        a = open(MyFansAct.class, new Intent().putExtra("type", "1"));
        Fragment fans = null;
        // After the second open the fragment manager can hold more than one fragment, so the fans
        // list is picked by class and type argument, not by position.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FansFrag && "2".equals(f.getArguments().getString("type"))) fans = f;
        }
        TextView state = list(fans).getView(0, null, null).findViewById(R.id.h_type);
        assertEquals("未关注", state.getText().toString());
        // Tapping the not-followed state and confirming creates a follow from user 1 to user 5,
        // which is following a fan back.
        state.performClick();
        confirm();
        assertNotNull(follow(1, 5));
    }

    @Test
    public void starsAndRedeem() throws Exception {
        login("13800000001");
        // MainActivity is opened from the next started intent after login, so it exists when the
        // redeem button below switches its tab.
        MainActivity main = open(MainActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        MyStarAct a = open(MyStarAct.class);
        assertEquals("6", ((TextView) a.findViewById(R.id.ky_txt_num)).getText().toString());
        assertEquals(3, find(a.findViewById(R.id.adapterView), ListView.class).getAdapter().getCount());
        // Redeeming closes the stars screen and moves MainActivity to tab index 4; the tab is
        // polled rather than checked at once.
        click(a, R.id.dh_bt);
        assertTrue(a.isFinishing());
        waitUntil(() -> ((CommonTabLayout) main.findViewById(R.id.tablayout)).getCurrentTab() == 4);
    }

    @Test
    public void distributionEarnings() throws Exception {
        login("13800000002");
        ProductSelAct a = open(ProductSelAct.class);
        assertEquals("120.0", ((TextView) a.findViewById(R.id.fx_price)).getText().toString());
        assertEquals(1, find(a.findViewById(R.id.adapterView), ListView.class).getAdapter().getCount());
    }

    @Test
    public void withdrawFromTheOrganisationAccount() throws Exception {
        login("13800000004");
        // Setting the pay password straight in the store lets the password dialog accept 112233
        // without going through ChangePayPsdAct.
        server.store.byId("users", 4).put("payPassword", "112233");
        OrganAccountAct account = open(OrganAccountAct.class);
        click(account, R.id.dh_bt);
        Intent cash = next(account);
        // The balance of 500.00 reaches CashAct as the paynum extra; the amounts below are checked
        // against it, 600 being over it and 100 leaving 400.00.
        assertEquals("500.00", cash.getStringExtra("paynum"));

        CashAct a = open(CashAct.class, cash);
        click(a, R.id.pay_edit);
        assertEquals("请输入提现金额", toast());
        // A lone dot is refused with the same message as an empty amount.
        type(a, R.id.pay_num, ".");
        click(a, R.id.pay_edit);
        assertEquals("请输入提现金额", toast());
        type(a, R.id.pay_num, "600");
        click(a, R.id.pay_edit);
        assertEquals("提现金额大于账户余额", toast());
        type(a, R.id.pay_num, "100");
        click(a, R.id.pay_edit);
        android.app.Dialog psd = ShadowDialog.getLatestDialog();
        ((TextView) psd.findViewById(R.id.ed_psd)).setText("000000");
        psd.findViewById(R.id.pay_ok).performClick();
        // After the wrong password 000000 the cash screen stays open, so pay_edit is tapped again
        // and the newest dialog is fetched afresh.
        waitUntil(() -> "支付密码错误".equals(toast()));
        click(a, R.id.pay_edit);
        psd = ShadowDialog.getLatestDialog();
        ((TextView) psd.findViewById(R.id.ed_psd)).setText("112233");
        psd.findViewById(R.id.pay_ok).performClick();
        waitUntil(a::isFinishing);
        // The balance is kept as a two-decimal string: 500.00 less 100 gives 400.00; user 4 then
        // has two account records.
        assertEquals("400.00", server.store.byId("users", 4).get("accountMoney"));
        assertEquals(2, server.store.where("accountRecords", "userId", 4).size());
    }

    @Test
    public void setPayPassword() throws Exception {
        login("13800000001");
        ChangePayPsdAct a = open(ChangePayPsdAct.class);
        type(a, R.id.l_phone, "13800000001");
        click(a, R.id.send_yzm);
        waitUntil(() -> "获取验证码成功".equals(toast()));
        // The code typed is the one the server last issued for this phone, read after the success
        // toast.
        type(a, R.id.l_yzm, server.lastCode("13800000001"));
        // Five digits are refused before anything is saved; the six-digit password is then stored
        // exactly as typed.
        type(a, R.id.l_pwd, "12345");
        click(a, R.id.s_next);
        assertEquals("请输入六位数字密码", toast());
        type(a, R.id.l_pwd, "123456");
        click(a, R.id.s_next);
        waitUntil(a::isFinishing);
        assertEquals("123456", server.store.byId("users", 1).get("payPassword"));
    }

    @Test
    public void bindAccounts() throws Exception {
        login("13800000001");
        BandAct a = open(BandAct.class);
        // A WeChat account alone is refused; both accounts must be filled before the screen saves
        // and closes.
        type(a, R.id.band_wx, "wx_li");
        click(a, R.id.editaddr);
        assertEquals("请输入支付宝账号", toast());
        type(a, R.id.band_alpay, "li@alipay");
        click(a, R.id.editaddr);
        waitUntil(a::isFinishing);
        assertEquals("wx_li", server.store.byId("users", 1).get("weixinWithdrawNum"));
        assertEquals("li@alipay", server.store.byId("users", 1).get("alipayWithdrawNum"));
    }

    @Test
    public void upgradeEndsUnpaid() throws Exception {
        login("13800000001");
        UpAccountAct a = open(UpAccountAct.class);
        // Confirming before a fee row is chosen only shows a toast.
        click(a, R.id.editaddr);
        assertEquals("请选择升级类型", toast());
        ListView fees = (ListView) a.findViewById(R.id.lv_setting);
        fees.performItemClick(row(fees, 0), 0, 0);
        click(a, R.id.editaddr);
        // The pay popup's confirm ends in a cancelled payment: the payment row keeps payState 0
        // and the upgrade screen stays open.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pp_ok).performClick();
        waitUntil(() -> "支付取消".equals(toast()));
        assertEquals(0, Store.n(server.store.find("payments", "userId", 1), "payState"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void serviceCodes() throws Exception {
        login("13800000001");
        ServiceCodeAct a = open(ServiceCodeAct.class);
        assertEquals("QLL100001", ((TextView) a.findViewById(R.id.my_code)).getText().toString());
        click(a, R.id.code_copy);
        assertEquals("复制成功", toast());
        // User 1's own code is QLL100001; the code entered here is stored as the user's
        // serviceCode.
        type(a, R.id.tj_code, "QLL100003");
        click(a, R.id.code_su);
        waitUntil(a::isFinishing);
        assertEquals("QLL100003", server.store.byId("users", 1).get("serviceCode"));
    }

    @Test
    public void clearTheCache() throws Exception {
        login("13800000001");
        MineAct a = open(MineAct.class);
        click(a, R.id.m_bt7);
        // The clear-cache confirmation is a SweetAlertDialog, so confirm() does not fit and its
        // confirm_button is pressed directly; the size label then reads 0M.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("清理成功", toast());
        assertEquals("0M", ((TextView) a.findViewById(R.id.cach_si)).getText().toString());
    }

    @Test
    public void updateIsDownloadedAndItsSignatureChecked() throws Exception {
        login("13800000001");
        // the system binds FileDownloader's service, as it would on a device
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        SetAct a = open(SetAct.class);
        click(a, R.id.set_bt3);
        SweetAlertDialog found = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The update check shows the release note in a SweetAlertDialog, and confirming starts the
        // download within the same dialog.
        assertEquals("修复已知问题", ((TextView) found.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        found.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The dialog turns to ERROR_TYPE with the download-failed text, although the >>>> log tag
        // records a finished download.
        waitUntil(() -> found.getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("下载失败", ((TextView) found.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // the file (stubs/server/files/qinlala2.apk, another app's package) came down whole; the app refused and removed it
        assertTrue(ShadowLog.getLogsForTag(">>>>").stream().anyMatch(l -> "完成下载".equals(l.msg)));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "qinlala/qinlala2.apk").exists());
        // Drains every started intent until next returns null; none may be ACTION_VIEW, the action
        // an install prompt would use.
        for (Intent i = next(a); i != null; i = next(a)) {
            assertNotEquals("a file not signed as this app is not installed", Intent.ACTION_VIEW, i.getAction());
        }
    }

    @Test
    public void helpCentreAndAbout() throws Exception {
        login("13800000001");
        HelpAct help = open(HelpAct.class);
        ListView entries = (ListView) help.findViewById(R.id.help_list);
        assertEquals(2, entries.getAdapter().getCount());
        // The second help entry opens WebConAct with the page text in the data extra; that intent
        // is then opened to start the page.
        entries.performItemClick(row(entries, 1), 1, 0);
        Intent page = next(help);
        assertEquals(WebConAct.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("data").contains("退款"));
        open(WebConAct.class, page);

        AboutAct about = open(AboutAct.class);
        // The about screen shows the version label with v1.0.
        assertEquals("版本号：v1.0", ((TextView) about.findViewById(R.id.ver_co)).getText().toString());
    }
}
