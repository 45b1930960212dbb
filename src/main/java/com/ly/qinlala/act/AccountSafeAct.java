/*
 * Account-security menu screen that only routes clicks: finish closes it, one button opens the
 * phone-number update screen and another opens the destruction screen. Nothing is loaded on
 * creation, and other view ids fall through the switch unhandled.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;

/**
 * 账号安全 act
 */

@ContentView(R.layout.act_accountsafe)
public class AccountSafeAct extends BaseAct {


    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.set_bt1:
                startActivity(new Intent(mContext, UpdatePhoneAct.class));
                break;
            case R.id.set_bt4:
                startActivity(new Intent(mContext, DestructionAct.class));
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

    }
}
