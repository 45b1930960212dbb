/*
 * Account-cancellation screen that only sets its title and back icon on creation; its click
 * handler has no cases, so any click reaching it does nothing.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;

/**
 * 账号注销 act
 */
@ContentView(R.layout.act_accountdestory)
public class AccountDestoryAct extends BaseAct {


    @Override
    public void things(View v) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("账号注销");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
    }
}
