/*
 * Shows the about screen, filling its text view with the app version name read through a utility
 * when the view is created; the finish button closes it.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.LjUtils;

/**
 * 关于 act
 */
@ContentView(R.layout.act_about)
public class AboutAct extends BaseAct {

    @ViewID(R.id.ver_co)
    TextView code;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        String vetName=LjUtils.getVersionName(mContext);
        // A version name of 2.3.1 is shown as the label text followed by v2.3.1.
        code.setText("版本号："+"v"+vetName);
    }
}
