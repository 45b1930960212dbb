/*
 * Shows a title-less dialog with the text passed to the constructor in the ad_con view, and closes
 * it when the clo_iv view is clicked. Nothing is built until the dialog is first shown, because
 * the views are looked up in onCreate.
 */
package com.ly.qinlala.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.util.NoDoubleClickListener;

/**
 * @功能：活动广告的弹框
 */

public class AdDialog extends Dialog {
    private Context context;
    private String tex;

    public AdDialog(Context context, String tex) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.tex = tex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; Dialog rejects feature
        // requests once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_addialog);

        TextView textView = (TextView) findViewById(R.id.ad_con);
        textView.setText(tex);
        findViewById(R.id.clo_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dismiss();
            }
        });

    }


}
