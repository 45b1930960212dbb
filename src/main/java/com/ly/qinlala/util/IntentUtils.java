/*
 * Static helpers that open screens from a given Context: plain starts for the cart, messages and
 * chat screens, and a login jump that also finishes the calling screen. Logging out deletes the
 * stored user record from the userinfo table and wipes the shared preferences file before opening
 * login. Sharing builds a web link card and opens a share panel for four platforms. Methods that
 * cast the Context to Activity need an Activity to be passed.
 */
package com.ly.qinlala.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivovel.config.SQLConfig;
import com.mivovel.io.stored.SQLStored;
import com.ly.qinlala.LoginAct;
import com.ly.qinlala.R;
import com.ly.qinlala.act.ChatIMAct;
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.ShoppingCartAct;
import com.ly.qinlala.bean.UserInfoBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class IntentUtils {

    public static void toCar(Context context) {
        context.startActivity(new Intent(context, ShoppingCartAct.class));
    }

    /**
     * Expects the userinfo query to return at least one row; only the first row is deleted, then
     * SPUtils.clear erases every saved preference.
     */
    public static void logOut(Context context) {
        //去到登录页面
        List<UserInfoBean> data = SQLStored.get(new SQLConfig("userinfo")).query(UserInfoBean.class);
        SQLStored.get(new SQLConfig("userinfo")).delete(data.get(0));
        SPUtils.clear(context);
        // The cast on the next line means context must be an Activity; finishing it takes the
        // current screen off the back stack.
        context.startActivity(new Intent(context, LoginAct.class));
        ((Activity) context).finish();
    }


    /**
     * Same ending as logOut, but stored user data and preferences are kept; context must be an
     * Activity.
     */
    public static void toLog(Context context) {
        context.startActivity(new Intent(context, LoginAct.class));
        ((Activity) context).finish();
    }

    public static void toMsg(Context context) {
        context.startActivity(new Intent(context, MessageAct.class));
    }

    public static void toShare(final Context context) {
    }

    /**
     * 分享网页到QQ空间、QQ、微信、朋友圈
     */
    public static void toShare(final Context context, String info, String url) {
        // The link card carries the app title, the launcher icon as thumbnail and info as its
        // description; url is the page it opens.
        UMWeb web = new UMWeb(url);
        web.setTitle("琴拉拉");//标题
        web.setThumb(new UMImage(context, R.mipmap.icon_applogo));  //缩略图
        web.setDescription(info);//描述
        // The same info is also passed as the subject; open() shows a panel limited to the four
        // listed platforms, and the listener reports back.
        new ShareAction((Activity) context).withText("琴拉拉").withSubject(info)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        L.e("分享onStart", share_media.toString());
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Only a successful result shows a toast; start, error and cancel are just
                        // logged.
                        LjUtils.showToast(context, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        L.e("分享onError", share_media.getName());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        L.e("分享onCancel", share_media.toString());
                    }
                }).open();
    }

    public static void toChat(Context context, String id) {
        Intent intent = new Intent(context, ChatIMAct.class);
        // The id travels under the extra key chatid, so the receiving screen has to read that same
        // key.
        intent.putExtra("chatid", id);
        context.startActivity(intent);
    }
}
