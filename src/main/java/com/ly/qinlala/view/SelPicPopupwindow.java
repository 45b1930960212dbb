/*
 * Bottom popup offering picture, video or cancel. Each choice dismisses the popup; picture and
 * video first notify the ISelPicBack callback through backImg or backVideo, and a release above
 * the panel also dismisses without any callback.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.act.PublicQchannelAct;

/**
 * 选择图片弹窗
 *
 */
public class SelPicPopupwindow extends PopupWindow implements View.OnClickListener {

    private View view;
    private TextView pic, video, cl;
    /**
     * Supplied by the constructor; onClick calls it without a null check, so it must be non-null.
     */
    PublicQchannelAct.ISelPicBack iSelPicBack;
    private Context mContext;

    public SelPicPopupwindow(Context context, PublicQchannelAct.ISelPicBack iSelPicBack) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_selpic, null);
        mContext = context;
        this.iSelPicBack = iSelPicBack;
        findId();
        setData();
        setConfigure();
    }


    private void findId() {
        pic = (TextView) view.findViewById(R.id.ck_pic);
        video = (TextView) view.findViewById(R.id.ck_vid);
        cl = (TextView) view.findViewById(R.id.ck_cl);
        pic.setOnClickListener(this);
        video.setOnClickListener(this);
        cl.setOnClickListener(this);
    }

    private void setData() {
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Top of pop_layout in root coordinates; a release with y above it is treated as a
                // tap outside the panel, and every touch on the root is consumed by returning
                // true.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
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
            case R.id.ck_pic:
                iSelPicBack.backImg();
                dismiss();
                break;
            case R.id.ck_vid:
                iSelPicBack.backVideo();
                dismiss();
                break;
            // Cancel closes without notifying the callback; ids matching no case are ignored.
            case R.id.ck_cl:
                dismiss();
                break;
        }
    }

    private void setConfigure() {
        this.setContentView(view);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable, together with the outside-touchable flag set in setData, lets the popup take
        // focus and react to touches beyond its bounds; the animation style applies on show and
        // dismiss.
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.take_photo_anim);
    }


}
