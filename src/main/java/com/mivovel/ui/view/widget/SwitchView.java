/*
 * Draws a pill-shaped toggle whose track color and knob position follow mProgress, which runs from
 * 0 for off to 1 for on and is animated by setOpened over 200ms. A click either flips the state
 * itself or, when a state listener is set, only reports the requested direction and leaves the
 * change to the listener. mOpened changes at once; only the drawing lags behind it.
 */
package com.mivovel.ui.view.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * iOS风格的开关
 * 设置了OnStateChangedListener时点击只回调监听，由监听调用setOpened；
 * 否则点击时先切换状态，再执行OnClickListener
 */
public class SwitchView extends View
{
    public interface OnStateChangedListener
    {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final int ON_COLOR = 0xFF4CD964, OFF_COLOR = 0xFFE3E3E3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final ArgbEvaluator mArgb = new ArgbEvaluator();
    private final float mDp;
    private boolean mOpened;
    /**
     * Animation position from 0 to 1; it drives both the color blend and the knob's x position.
     */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnStateChangedListener mListener;

    public SwitchView(Context context)
    {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public boolean isOpened()
    {
        return mOpened;
    }

    public void setOpened(boolean opened)
    {
        mOpened = opened;
        if (mAnimator != null)
            mAnimator.cancel();
        // Animates from the current progress, so reversing mid-animation continues from where the
        // knob is.
        mAnimator = ValueAnimator.ofFloat(mProgress, opened ? 1f : 0f).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator a)
            {
                mProgress = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener)
    {
        mListener = listener;
    }

    @Override
    public boolean performClick()
    {
        if (mListener == null)
            setOpened(!mOpened);
        else if (mOpened)
            mListener.toggleToOff(this);
        else
            mListener.toggleToOn(this);
        // Any OnClickListener runs after the state handling above.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Asks for 51x31dp plus padding; resolveSize lets an exact or at-most limit from the
        // parent override it.
        setMeasuredDimension(resolveSize((int) (51 * mDp) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (31 * mDp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float left = getPaddingLeft(), top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight(), h = getHeight() - top - getPaddingBottom();
        // Track height is capped at 60% of the width to keep the pill shape; a 100x80 content area
        // gives h = 60.
        h = Math.min(h, w * 0.6f);
        // Centers the track vertically in the content area when h was reduced.
        top += (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        float r = h / 2;
        mRect.set(left, top, left + w, top + h);
        mPaint.setColor((Integer) mArgb.evaluate(mProgress, OFF_COLOR, ON_COLOR));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The knob center travels w-h from end to end; with w = 100, h = 60 and r = 30, progress
        // 0.5 puts it at left + 50.
        float cx = left + r + (w - h) * mProgress;
        mPaint.setColor(0x22000000);
        // A translucent circle half a dp lower than the white knob serves as its shadow.
        canvas.drawCircle(cx, top + r + mDp / 2, r - 1.5f * mDp, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, r - 2 * mDp, mPaint);
    }
}
