/*
 * Shows one chat picture full screen from a sticky FullImageInfo. onEvent loads the image. After
 * layout it places the view, scaled and shifted, over the thumbnail's screen rect and animates it
 * to full size while the backdrop fades in. close() runs the same transform in reverse and
 * finishes with no window animation.
 */
package com.ly.qinlala.IM;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ly.qinlala.R;
import com.ly.qinlala.util.Tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A chat picture full screen: it grows from the thumbnail's place on screen (the sticky
 * FullImageInfo) and shrinks back into it when tapped.
 */
public class FullImageActivity extends AppCompatActivity {
    private View layout;
    private ImageView image;
    private FullImageInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        layout = findViewById(R.id.full_lay);
        image = findViewById(R.id.full_image);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Registers after the views are found, because the sticky FullImageInfo can be delivered
        // into onEvent as soon as registration happens.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FullImageInfo fullImageInfo) {
        info = fullImageInfo;
        // Removed once received, so a later registration does not get the same picture again.
        EventBus.getDefault().removeStickyEvent(fullImageInfo);
        Tools.loadImage(this, info.getImageUrl(), image);
        // The backdrop stays invisible until the open animation fades it in.
        layout.setAlpha(0);
        // Posted so the image has been laid out and thumbnail() can read a real width and height.
        image.post(new Runnable() {
            @Override
            public void run() {
                float[] t = thumbnail();
                // When the size is unknown the picture appears at full size and only the fade
                // runs.
                if (t != null) {
                    image.setScaleX(t[0]);
                    image.setScaleY(t[1]);
                    image.setTranslationX(t[2]);
                    image.setTranslationY(t[3]);
                    image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
                }
                layout.animate().alpha(1).setDuration(300).start();
            }
        });
    }

    // Scale and offset that put the image over the thumbnail's rect; null while unknown.
    private float[] thumbnail() {
        // A zero width or height would divide by zero in the scale below.
        if (info == null || image.getWidth() == 0 || image.getHeight() == 0) {
            return null;
        }
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        // A top-left pivot makes the scale and the offset move the image's top-left corner onto
        // the thumbnail's. For example, a 200×150 thumbnail at (40, 600) and a 1080×1920 image at
        // (0, 0) give a scale of 0.185 by 0.078 and an offset of (40, 600).
        image.setPivotX(0);
        image.setPivotY(0);
        return new float[]{(float) info.getWidth() / image.getWidth(), (float) info.getHeight() / image.getHeight(),
                info.getLocationX() - at[0], info.getLocationY() - at[1]};
    }

    private void close() {
        float[] t = thumbnail();
        if (t == null) {
            finishNow();
            return;
        }
        // The listener finishes the activity only after the shrink has played.
        image.animate().scaleX(t[0]).scaleY(t[1]).translationX(t[2]).translationY(t[3])
                .setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishNow();
                    }
                }).start();
        layout.animate().alpha(0).setDuration(300).start();
    }

    private void finishNow() {
        finish();
        // Turns off the window transition, so the shrink is the only exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back runs the same shrink as a tap.
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
