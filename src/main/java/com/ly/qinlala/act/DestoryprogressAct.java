/*
 * Shows a static receipt screen for account deactivation; onViewCreated sets its title and back
 * icon, and clicks do nothing.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;

@ContentView(R.layout.act_destoryprogress)
public class DestoryprogressAct extends BaseAct{
    @Override
    public void things(View view) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("注销回执");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
    }
}
