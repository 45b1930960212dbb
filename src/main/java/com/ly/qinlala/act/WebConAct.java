/*
 * Shows an HTML string passed in the "data" intent extra in a WebView, after LjUtils.setWebConfig
 * configures the view; the finish button closes it.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.LjUtils;

@ContentView(R.layout.act_help_det)
public class WebConAct extends BaseAct {

    @ViewID(R.id.webvi)
    WebView webView;

    String data;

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
        data = getIntent().getStringExtra("data");
        LjUtils.setWebConfig(webView);
        // With a null base URL, the WebView loads the markup against about:blank, so relative
        // links in it have nothing to resolve against.
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
}
