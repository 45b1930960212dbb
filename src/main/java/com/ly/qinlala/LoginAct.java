/*
 * Serves as the entry screen. Its three buttons open password login, registration and the YhAct
 * screen. The layout is drawn under a transparent status bar, and the screen closes itself when a
 * "login_success" broadcast arrives.
 */
package com.ly.qinlala;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.ly.qinlala.act.PasswordLoginAct;
import com.ly.qinlala.act.RegistAct;
import com.ly.qinlala.act.YhAct;
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;

@ContentView(R.layout.act_login)
public class LoginAct extends BaseAct {

    @Override
    public void things(View v) {
        // Any clicked view whose id is not one of these three is ignored.
        switch (v.getId()) {
            case R.id.login_bt:
                startActivity(new Intent(mContext, PasswordLoginAct.class));
                break;
            case R.id.regist_bt:
                startActivity(new Intent(mContext, RegistAct.class));
                break;
            case R.id.yh_info:
                startActivity(new Intent(mContext, YhAct.class));
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // and normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Without registering the receiver, onBroadcastMessage never sees "login_success" and this
        // screen stays behind the logged-in screens.
        openBroadcastReceiver();
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        if (action.equals("login_success")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back here never returns to an earlier screen: APP's allComplete runs, then the whole
        // process is terminated.
        APP.getInstance().allComplete();
        System.exit(0);
    }
}
