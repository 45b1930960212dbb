/*
 * ImageView that draws a translucent ripple spreading from the touch point toward the view's
 * center while pressed. A touch-down records the point and updateDrawData derives a final radius
 * and per-frame steps; each onDraw grows the circle and moves its center by those steps,
 * requesting the next animation frame until the radius passes the corner distance. Release
 * multiplies the steps by five so the ripple finishes quickly, and performClick delays the real
 * click by DURATION so the ripple can play first.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RippleImage extends ImageView {
    //动画持续时间
    private final int DURATION = 150;
    /**
     * Frame basis of the animation: mCycle = FREQUENCY * 1.5 * density, e.g. 30 frames on a
     * density-2 screen.
     */
    private final int FREQUENCY = 10;

    //当前的半径
    private float mDrawRadius;
    private float mRadius;
    //当前圆心的x坐标
    private float mCurrentX;
    private float mCycle;
    //当前圆心的y坐标
    private float mCurrentY;

    //每帧半径的增量
    private float mStepRadius;
    //控件实际宽高
    private int mWidth, mHeight;
    private float mStepOriginY;
    private float mStepOriginX;
    //按住点距离左上角的距离
    private int mInitX, mInitY;

    private final Rect mRect = new Rect();

    private boolean mDrawFinish;
    private boolean mPressUp = false;

    private Paint mRevealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleImage(final Context context) {
        super(context);
        initView(context);
    }

    public RippleImage(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }


    private void initView(Context context) {
        mRevealPaint.setColor(0x25000000);
        mCycle = FREQUENCY * 1.5f;
        float MEDIA_DENS = getResources().getDisplayMetrics().density;
        mCycle = mCycle * MEDIA_DENS;
        mDrawFinish = true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // While idle, or when the view is not clickable, only the normal image drawing runs.
        if (mDrawFinish || !isClickable()) {
            super.onDraw(canvas);
        } else {
            // 0x150000 << 8 is 0x15000000, a faint translucent black wash drawn behind the image
            // while pressed.
            canvas.drawColor(0x150000 << 8);
            super.onDraw(canvas);
            if (mStepRadius != 0) {
                mDrawRadius += mStepRadius;
                mCurrentX += mStepOriginX;
                mCurrentY += mStepOriginY;
                // Once the radius passes the corner distance, the full-coverage circle is drawn
                // one last time at the center and the animation stops; if the finger is already
                // up, invalidate redraws without the ripple, otherwise this covered frame stays
                // until the release invalidates.
                if (mDrawRadius > mRadius) {
                    mDrawRadius = 0;
                    canvas.drawCircle(mRect.width() / 2, mRect.height() / 2, mRadius, mRevealPaint);

                    mDrawFinish = true;
                    if (mPressUp) {
                        invalidate();
                    }
                } else {
                    //从按住点向中心扩散的水波纹
                    canvas.drawCircle(mCurrentX, mCurrentY, mDrawRadius, mRevealPaint);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    private void updateDrawData() {
        // For a 100 x 60 view: sqrt(50*50 + 30*30) = sqrt(3400) ≈ 58.3, so with mCycle 30 each
        // frame adds about 1.94 to the radius while the center moves 1/30 of the way from the
        // touch point to the middle, both arriving after 30 frames.
        mRadius = (float) Math.sqrt(mRect.width() / 2 * mRect.width() / 2 + mRect.height() / 2 * mRect.height() / 2);
        mStepRadius = mRadius / (mCycle);
        mStepOriginX = (mRect.width() / 2 - mInitX) / (mCycle);
        mStepOriginY = (mRect.height() / 2 - mInitY) / (mCycle);
        mCurrentX = mInitX;
        mCurrentY = mInitY;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (!isClickable()) {
            return super.onTouchEvent(event);
        }

        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPressUp = false;
                mDrawFinish = false;
                int actionIndex = MotionEventCompat.getActionIndex(event);

                int id = MotionEventCompat.getPointerId(event, actionIndex);
                if (id != -1) {
                    mInitX = (int) MotionEventCompat.getX(event, actionIndex);
                    mInitY = (int) MotionEventCompat.getY(event, actionIndex);
                    updateDrawData();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Steps grow fivefold and are truncated to whole pixels, so a radius step of 1.94
                // becomes 9 and the ripple completes in a few frames.
                mStepRadius = (int) (mStepRadius * 5.0f);
                mStepOriginX = (int) (mStepOriginX * 5.0f);
                mStepOriginY = (int) (mStepOriginY * 5.0f);
                mPressUp = true;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private int getMax(int... pivotVals) {
        int mMax;
        if (pivotVals.length == 0) {
            mMax = 0;
        } else {
            mMax = pivotVals[0];
            for (int pivotVal : pivotVals) {
                if (pivotVal > mMax) {
                    mMax = pivotVal;
                }
            }
        }
        return mMax;
    }

    @Override
    public boolean performClick() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RippleImage.super.performClick();
            }
        }, DURATION);
        return true;
    }
}
