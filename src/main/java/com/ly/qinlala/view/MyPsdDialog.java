/*
 * Asks for a withdrawal password in a title-less dialog and hands the text to the psdBack given at
 * construction. Confirm with an empty field only shows a toast and keeps the dialog open. Confirm
 * with text dismisses the dialog first and then calls back with the entered string. Cancel and the
 * back key just dismiss, so psdBack is never called.
 */
package com.ly.qinlala.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;

public class MyPsdDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    private EditText psd;
    private TextView cal, ok;
    /**
     * Receives only non-empty passwords; the callback runs after dismiss, so the dialog is already
     * closing when it fires.
     */
    private psdBack psdBack;

    public MyPsdDialog(Context context, psdBack psdBack) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.psdBack = psdBack;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_paydialog);
        psd = (EditText) findViewById(R.id.ed_psd);
        cal = (TextView) findViewById(R.id.pay_cl);
        ok = (TextView) findViewById(R.id.pay_ok);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Dismisses on the key-down of back and returns false, leaving the event to the
                // dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });

        cal.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The check uses the raw text, so a password made only of spaces counts as entered
                // and is passed on as typed.
                if (TextUtils.isEmpty(psd.getText().toString())) {
                    LjUtils.showToast(context, "请输入提现密码");
                } else {
                    dismiss();
                    psdBack.back(psd.getText().toString());
                }

            }
        });

    }

    public interface psdBack {
        public void back(String pass);
    }
}
