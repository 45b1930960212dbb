/*
 * Builds a full-width bottom popup from the pop_pay layout showing the given price; either button
 * closes it, and only the confirm button reports the chosen payment method to the IPayBack
 * callback.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.util.LjUtils;

/**
 * Bottom popup showing the amount and a choice of WeChat or Alipay. Confirm closes it and passes
 * "微信" or "支付宝" to the callback.
 */
public class PayPopupwindow extends PopupWindow implements View.OnClickListener {

    /**
     * Kept so onClick can read the radio group's selection when confirm is pressed.
     */
    private final View view;
    private final LjUtils.IPayBack iPayBack;

    public PayPopupwindow(Context context, String price, LjUtils.IPayBack iPayBack) {
        this.iPayBack = iPayBack;
        view = LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
        ((TextView) view.findViewById(R.id.pp_price)).setText(price);
        view.findViewById(R.id.pp_close).setOnClickListener(this);
        view.findViewById(R.id.pp_ok).setOnClickListener(this);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background, together with the focusable and outside-touchable settings,
        // lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.take_photo_anim);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means that close and confirm both hide the popup before any callback
        // runs.
        dismiss();
        if (v.getId() == R.id.pp_ok && iPayBack != null) {
            // Any selection other than pp_wx, including none checked, is reported as "支付宝".
            boolean wx = ((RadioGroup) view.findViewById(R.id.pp_group)).getCheckedRadioButtonId() == R.id.pp_wx;
            iPayBack.payBack(wx ? "微信" : "支付宝");
        }
    }
}
