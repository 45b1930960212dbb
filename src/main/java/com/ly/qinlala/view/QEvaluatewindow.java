/*
 * Bottom popup for typing an evaluation or reply: each constructor inflates the layout, wires the
 * send button, installs a touch handler that closes the popup on taps above the panel, then
 * applies the window settings. Pressing send passes the trimmed, non-empty text to the IEvaBack
 * callback, hides the keyboard and dismisses; empty input only shows a toast and keeps the popup
 * open.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.util.InputTools;
import com.ly.qinlala.util.LjUtils;

/**
 * 评价弹窗
 *
 */
public class QEvaluatewindow extends PopupWindow implements View.OnClickListener {

    private View view;
    private TextView send;
    private EditText conTe;
    private IEvaBack iEvaBack;
    private Context mContext;
    private String hintTe;

    public QEvaluatewindow(Context context, IEvaBack iEvaBack) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_qeva, null);
        mContext = context;
        this.iEvaBack = iEvaBack;
        findId();
        setData();
        setConfigure();
    }

    /**
     * Same as the two-argument constructor but prefixes the hint with a reply label; findId must
     * run before setHint because it is what assigns conTe.
     */
    public QEvaluatewindow(Context context, String hint, IEvaBack iEvaBack) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_qeva, null);
        mContext = context;
        this.iEvaBack = iEvaBack;
        this.hintTe = hint;
        findId();
        conTe.setHint("回复：" + hint);
        setData();
        setConfigure();
    }

    private void findId() {
        conTe = (EditText) view.findViewById(R.id.pop_pl_con);
        send = (TextView) view.findViewById(R.id.pop_pl_send);
        send.setOnClickListener(this);
    }

    private void setData() {
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The root spans the whole popup, so a release whose y lies above the top of
                // pop_layout counts as a tap outside the panel; returning true consumes every
                // touch on the root.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        InputTools.HideKeyboard(view);
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_pl_send:
                // Whitespace-only input counts as empty, and the callback receives the trimmed
                // text, so "  hi " arrives as "hi".
                if (TextUtils.isEmpty(conTe.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入评价内容");
                } else {
                    iEvaBack.back(conTe.getText().toString().trim());
                    InputTools.HideKeyboard(view);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void setConfigure() {
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable lets the EditText inside the popup receive keyboard input.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.take_photo_anim);
    }


    /**
     * Receives the trimmed evaluation text once send is pressed with non-empty input.
     */
    public interface IEvaBack {
        void back(String content);
    }

}
