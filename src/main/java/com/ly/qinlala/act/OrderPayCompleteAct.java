/*
 * Shows the payment-success screen and returns to the main screen after a ten-second countdown
 * unless the user has already left. onViewCreated registers this screen with APP's pay-activity
 * list and starts the timer. The back button, the Back key and the finish button all go through
 * toMarket. toMarket and the view-orders button each start an activity and then call payComplete.
 * The state flag controls whether the timer's finish still opens the main screen.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.MainActivity;
import com.ly.qinlala.R;
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;

/**
 * 描述：支付结果
 *
 */
@ContentView(R.layout.act_orderpay_complete)
public class OrderPayCompleteAct extends BaseAct {
    @ViewID(R.id.tv_complete_text)
    private TextView textView;
    private boolean state = true;
    private CountDownTimer timer;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_back:// 返回
                toMarket();
                break;
            case R.id.tv_pay_complete:// 完成

                toMarket();
                break;
            case R.id.tv_pay_order:// 查看订单
                // The flag is toggled, not cleared. One tap stops the automatic jump, and a second
                // tap turns it back on.
                state = !state;
                startActivity(new Intent(mContext, OrderAct.class));
                APP.getInstance().payComplete();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        APP.getInstance().addPayActivity(OrderPayCompleteAct.this);
        // Each tick shows whole seconds left. For example, 9999 ms left shows 9.
        timer = new CountDownTimer(COUNT_DOWN, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText("支付成功将在" + millisUntilFinished / 1000 + "S跳转到首页");
            }

            @Override
            public void onFinish() {
                if (state) {
                    toMarket();
                }
            }
        }.start();
    }

    /**
     * The total countdown in milliseconds. The field is set at construction, so it already holds
     * 10000 when onViewCreated uses it.
     */
    private final long COUNT_DOWN = 10000;

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from opening the main screen after this screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean val = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                val = false;
                // The Back key never gets the default handling here. It always opens the main
                // screen instead.
                toMarket();
                break;
            default:
                val = super.onKeyDown(keyCode, event);
                break;
        }
        return val;
    }

    private void toMarket() {
        // The flag is cleared first, so a later timer finish does not open the main screen a
        // second time.
        state = false;
        startActivity(new Intent(mContext, MainActivity.class));
        APP.getInstance().payComplete();
    }
}
