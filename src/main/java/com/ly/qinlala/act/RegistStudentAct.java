/*
 * Collects a phone number, a verification code and a password for a new account, checks them, and
 * forwards them to one of five follow-up registration screens chosen by the pageType extra.
 * onViewCreated reads pageType, labels the page, and wires the send-code button; that button posts
 * the phone number to the getAuthCode endpoint and starts a countdown when the request succeeds.
 * The next button and the WEIXIN button run the same checks in the same order. The WEIXIN path
 * first fetches the user's profile through UMShareAPI, and toWeix adds it to the extras. Either
 * path finishes this screen after starting the next one.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.VerCodeCount;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.act_registstudent)
public class RegistStudentAct extends BaseAct {
    @ViewID(R.id.l_phone)
    EditText l_phone;//手机号
    @ViewID(R.id.l_yzm)
    EditText l_yzm;//验证码
    @ViewID(R.id.l_pwd)
    EditText l_pwd;//密码

    private VerCodeCount mVerCodeCount;

    @ViewID(R.id.send_yzm)
    FTextView send_yzm;

    @ViewID(R.id.ck_bk)
    CheckBox ck_bk;
    @ViewID(R.id.pageTxt)
    TextView pageTxt;
    /**
     * Holds the role code "1" to "5" read in onViewCreated. It decides both the page label and
     * which activity receives the form, so things and toWeix rely on onViewCreated having run
     * first.
     */
    String pageType = "";

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.yh_info:
                startActivity(new Intent(mContext, YhAct.class));
                break;
            // The checks stop at the first failure and show one toast: empty phone, empty code,
            // empty password, a password length outside 6 to 18 inclusive, a password lacking both
            // a letter and a digit, and an unticked agreement box. For example, "abc12" fails on
            // length and "abcdef" fails on the letter-digit rule.
            case R.id.s_next:
                if (l_phone.getText().toString().equals("")) {
                    showToast("请输入手机号");
                } else if (l_yzm.getText().toString().equals("")) {
                    showToast("请输入验证码");
                } else if (l_pwd.getText().toString().equals("")) {
                    showToast("请输入密码");
                } else if (l_pwd.getText().toString().length() < 6 || l_pwd.getText().toString().length() > 18) {
                    showToast("密码长度不符合规范");
                } else if (!ispsd(l_pwd.getText().toString())) {
                    showToast("密码请使用字母数字组合");
                } else if (!ck_bk.isChecked()) {
                    showToast("请勾选用户协议和隐私政策");
                } else {
                    // pageType "1" to "5" maps to targets in the same order as the labels set in
                    // onViewCreated.
                    Intent intent = new Intent();
                    if (pageType.equals("1")) {
                        intent.setClass(mContext, RegistStudentNextAct.class);
                    } else if (pageType.equals("2")) {
                        intent.setClass(mContext, RegistTeacherAct.class);
                    } else if (pageType.equals("3")) {
                        intent.setClass(mContext, RegistSchoolAct.class);
                    } else if (pageType.equals("4")) {
                        intent.setClass(mContext, RegitsOrganAct.class);
                    } else if (pageType.equals("5")) {
                        intent.setClass(mContext, RegistMarketAct.class);
                    }
                    // isWX "0" tells RegistStudentNextAct that no WEIXIN profile extras follow, so
                    // it sends none of them.
                    intent.putExtra("isWX", "0");
                    intent.putExtra("yzm", l_yzm.getText().toString());
                    intent.putExtra("phone", l_phone.getText().toString());
                    intent.putExtra("pwd", l_pwd.getText().toString());
                    startActivity(intent);
                    // Finishing here removes this screen, so going back from the next screen skips
                    // it.
                    finish();
                }
                break;
            case R.id.wx_bt:
                wxSend();
                break;
            default:
        }
    }

    /**
     * Repeats the next-button checks before asking for WEIXIN profile data, so the profile is only
     * requested once the form is complete.
     */
    private void wxSend() {
        if (l_phone.getText().toString().equals("")) {
            showToast("请输入手机号");
        } else if (l_yzm.getText().toString().equals("")) {
            showToast("请输入验证码");
        } else if (l_pwd.getText().toString().equals("")) {
            showToast("请输入密码");
        } else if (l_pwd.getText().toString().length() < 6 || l_pwd.getText().toString().length() > 18) {
            showToast("密码长度不符合规范");
        } else if (!ispsd(l_pwd.getText().toString())) {
            showToast("密码请使用字母数字组合");
        } else if (!ck_bk.isChecked()) {
            showToast("请勾选用户协议和隐私政策");
        } else {
            // getPlatformInfo answers through this listener. onComplete passes the profile map to
            // toWeix and onError shows a toast. onStart and onCancel do nothing, so a cancel
            // leaves the user on this screen.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    L.e("微信注册onComplete", map.keySet().toString());
                    toWeix(map);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    LjUtils.showToast(mContext, "登录失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        }
    }

    /**
     * Reads the keys openid, accessToken, name and iconurl from the profile map and forwards them
     * with isWX "1" plus the form fields. A missing key yields a null extra.
     */
    private void toWeix(Map<String, String> map) {
        String openId = map.get("openid");//openId
        String weixinToken = map.get("accessToken");//accessToken
        String nickName = map.get("name");//名字
        String headUrl = map.get("iconurl");//头像
        Intent intent = new Intent();
        if (pageType.equals("1")) {
            intent.setClass(mContext, RegistStudentNextAct.class);
        } else if (pageType.equals("2")) {
            intent.setClass(mContext, RegistTeacherAct.class);
        } else if (pageType.equals("3")) {
            intent.setClass(mContext, RegistSchoolAct.class);
        } else if (pageType.equals("4")) {
            intent.setClass(mContext, RegitsOrganAct.class);
        } else if (pageType.equals("5")) {
            intent.setClass(mContext, RegistMarketAct.class);
        }
        intent.putExtra("isWX", "1");
        intent.putExtra("openId", openId);
        intent.putExtra("weixinToken", weixinToken);
        intent.putExtra("nickName", nickName);
        intent.putExtra("headUrl", headUrl);
        intent.putExtra("yzm", l_yzm.getText().toString());
        intent.putExtra("phone", l_phone.getText().toString());
        intent.putExtra("pwd", l_pwd.getText().toString());
        startActivity(intent);
        finish();

    }

    /**
     * Matches when the whole string holds at least one ASCII letter and one digit, in either
     * order, with any other characters allowed around them. "a1" and "1a" pass; "abc" and "123"
     * fail.
     */
    public static boolean ispsd(String psd) {
        Pattern p = Pattern.compile(".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*");
        Matcher m = p.matcher(psd);
        return m.matches();
    }

    @Override
    protected void onViewCreated(Bundle b) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        // The launching Intent must carry pageType, because the equals calls below dereference it
        // directly.
        pageType = getIntent().getStringExtra("pageType");
        if (pageType.equals("1")) {
            pageTxt.setText("学员");
        } else if (pageType.equals("2")) {
            pageTxt.setText("教师");
        } else if (pageType.equals("3")) {
            pageTxt.setText("学校");
        } else if (pageType.equals("4")) {
            pageTxt.setText("机构");
        } else {
            pageTxt.setText("营销中心");
        }

        // The countdown is bound to send_yzm and is only started after the server accepts a code
        // request.
        mVerCodeCount = new VerCodeCount(send_yzm);
        send_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. A malformed number reaches the server, and its
                // reply message is shown through resultMsg.
                if (l_phone.getText().toString().equals("")) {
                    showToast("请输入正确的手机号!");
                } else {
                    HttpParams params = new HttpParams("http://203.0.113.10:80/register/getAuthCode");
                    params.addParameter("ClientIdentity_MT", "_Android");
                    params.addParameter("telephone", l_phone.getText().toString());
                    params.addParameter("type", "2");
                    params.setRequestHint("正在请求数据 ...");
                    params.noCache();
                    params.post();
                    request(params, new HttpUtils.OnHttpListener<String>() {
                        @Override
                        public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                            // b is the transport success flag, and resultCode then judges the
                            // reply body. A reachable server that returns an error therefore shows
                            // its own message rather than the generic failure toast.
                            if (b) {
                                if (resultCode(s)) {
                                    showToast("获取验证码成功");
                                    // Hands 120 to the countdown bound to send_yzm.
                                    mVerCodeCount.start(120);
                                } else {
                                    showToast(resultMsg(s));
                                }
                            } else {
                                showToast("获取验证码失败");
                            }
                        }
                    });
                }
            }
        });
    }
}
