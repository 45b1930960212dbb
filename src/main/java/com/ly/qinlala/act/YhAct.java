/*
 * Shows the HTML page bundled in the app's assets in a WebView; the finish button closes the
 * activity.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;

@ContentView(R.layout.act_yh)
public class YhAct extends BaseAct {

    @ViewID(R.id.web)
    WebView webView;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        webView.loadUrl("file:///android_asset/xy.html");
    }
}
