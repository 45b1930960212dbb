/*
 * Draws a translucent black circle over the button that grows from the touch point on press and
 * shrinks on release or cancel. Only one ValueAnimator at a time drives the shared radius, and
 * onDraw paints the circle after the button's own content.
 */
package com.ly.qinlala.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/** Button that draws a spreading translucent circle from the touch point while pressed. */
public class RippleButton extends Button {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx, cy, radius;
    private ValueAnimator animator;

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x30000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cx = event.getX();
                    cy = event.getY();
                    // The end radius reaches the farthest corner: for a 200x100 button touched at
                    // (50,30), hypot(150, 70) ≈ 165.5.
                    animate(0, (float) Math.hypot(Math.max(cx, getWidth() - cx), Math.max(cy, getHeight() - cy)), 400);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Shrinks from whatever radius the grow animation had reached, so an early
                    // release causes no jump.
                    animate(radius, 0, 200);
                    break;
            }
        }
        // Calling super keeps normal press and click handling; the ripple only adds drawing.
        return super.onTouchEvent(event);
    }

    private void animate(float from, float to, long duration) {
        // Cancelling the running animation stops it from writing radius alongside the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                radius = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
