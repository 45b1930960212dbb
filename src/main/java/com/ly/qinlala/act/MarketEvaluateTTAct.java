/*
 * Reuses the product-evaluate layout with an empty review list and loads no data. The pay and
 * add-to-cart buttons return result code 201 to the caller before closing, so the calling screen
 * can react. The back button closes without setting a result.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.MarketEvaluateAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_market_evaluate)
public class MarketEvaluateTTAct extends BaseAct {

    @ViewID(R.id.lv_evaluate_list)
    MyListView evaluate_list;

    private MarketEvaluateAdapter MarketEvaluateAdapter;
    private List<String> list = new ArrayList<>();

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.tv_de_pay:
                setResult(201);
                finish();
                break;
            case R.id.tv_deadd_car:
                setResult(201);
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        setAdapter();
    }

    private void setAdapter() {
        // The adapter starts with its own empty list, and nothing in this class fills it.
        MarketEvaluateAdapter = new MarketEvaluateAdapter(mContext, new ArrayList<>());
        evaluate_list.setAdapter(MarketEvaluateAdapter);

    }
}
