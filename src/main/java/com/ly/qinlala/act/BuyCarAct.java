/*
 * Cart screen that only shows its layout: creation clears the title and sets a back icon, and taps
 * routed to things do nothing.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;

/**
 * 购物车
 */
@ContentView(R.layout.act_buycar)
public class BuyCarAct extends BaseAct {
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
    }

    @Override
    public void things(View view) {

    }

}
