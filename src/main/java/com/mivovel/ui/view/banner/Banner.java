/*
 * Shows a list of images one page at a time, stacking one child view per item and making only the
 * current one visible. start() rebuilds the pages from the stored images and loader, then a posted
 * runnable moves forward one page every DELAY ms and wraps at the end. A horizontal drag past the
 * touch slop is taken from the children and turns one page on release; a touch pauses autoplay and
 * release resumes it. Dots drawn over the children mark the current page.
 */
package com.mivovel.ui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivovel.ui.view.banner.listener.OnBannerListener;
import com.mivovel.ui.view.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一次显示一页，自动翻页，左右滑动翻页，点击回调OnBannerClick(下标)
 * 用法：setImageLoader、setImages、setOnBannerListener，最后start()（每次start都会重建）
 */
public class Banner extends FrameLayout
{
    /**
     * Milliseconds between automatic page changes.
     */
    private static final long DELAY = 3000;

    private ImageLoaderInterface mLoader;
    private OnBannerListener mListener;
    private List<Object> mImages = new ArrayList<>();
    private final List<View> mPages = new ArrayList<>();
    private final Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private final float mDp;
    private int mCurrent;
    private float mDownX, mDownY;
    private boolean mSwiping;

    /**
     * Reposts itself through schedule after each step, which forms the autoplay loop.
     */
    private final Runnable mNext = new Runnable()
    {
        @Override
        public void run()
        {
            show(mCurrent + 1);
            schedule();
        }
    };

    public Banner(Context context)
    {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDp = getResources().getDisplayMetrics().density;
    }

    public void setImageLoader(ImageLoaderInterface loader)
    {
        mLoader = loader;
    }

    /** 数据项原样交给ImageLoaderInterface.displayImage */
    public void setImages(List<?> images)
    {
        // Copied, so later changes to the caller's list do not reach the banner.
        mImages = images == null ? new ArrayList<>() : new ArrayList<Object>(images);
    }

    public void setOnBannerListener(OnBannerListener listener)
    {
        mListener = listener;
    }

    /** 按当前数据重建各页并开始轮播 */
    public void start()
    {
        // The pending step and all old pages are dropped before rebuilding.
        removeCallbacks(mNext);
        removeAllViews();
        mPages.clear();
        Context c = getContext();
        for (int i = 0; i < mImages.size(); i++)
        {
            // A missing loader, or one that returns null, gives a center-cropped ImageView.
            View v = mLoader == null ? null : mLoader.createImageView(c);
            if (v == null)
            {
                ImageView iv = new ImageView(c);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v = iv;
            }
            // Captured per page so the click reports the item's index in the images list.
            final int position = i;
            v.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mListener != null)
                        mListener.OnBannerClick(position);
                }
            });
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Without a loader the pages stay empty ImageViews.
            if (mLoader != null)
                mLoader.displayImage(c, mImages.get(i), v);
            mPages.add(v);
        }
        // Reset before show(0) so the first page appears without a fade.
        mCurrent = 0;
        show(0);
        schedule();
    }

    private void show(int index)
    {
        int n = mPages.size();
        if (n == 0)
            return;
        int old = mCurrent;
        // The double modulo also wraps negative indexes. Example: with 3 pages, index -1 gives (-1
        // % 3 + 3) % 3 = 2, and index 3 gives 0.
        mCurrent = (index % n + n) % n;
        // Other pages are INVISIBLE rather than GONE, so every page keeps its layout.
        for (int k = 0; k < n; k++)
            mPages.get(k).setVisibility(k == mCurrent ? VISIBLE : INVISIBLE);
        // The new page fades in over 300 ms only when the page actually changed.
        if (old != mCurrent)
        {
            View v = mPages.get(mCurrent);
            v.setAlpha(0f);
            v.animate().alpha(1f).setDuration(300);
        }
        // Redraws so dispatchDraw moves the highlighted dot.
        invalidate();
    }

    private void schedule()
    {
        removeCallbacks(mNext);
        // With one page or none, autoplay never starts.
        if (mPages.size() > 1)
            postDelayed(mNext, DELAY);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Resumes autoplay on reattach; onDetachedFromWindow removes the pending step.
        schedule();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // Autoplay pauses while a finger is down.
                removeCallbacks(mNext);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // A swipe starts only with more than one page, once horizontal travel exceeds both
                // the slop and the vertical travel; the parent is then told not to intercept, so
                // an enclosing scroll container leaves the gesture here.
                if (!mSwiping && mPages.size() > 1 && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY))
                {
                    mSwiping = true;
                    ViewParent p = getParent();
                    if (p != null)
                        p.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                schedule();
                break;
        }
        // Returning true once a swipe has begun routes the rest of the gesture to onTouchEvent,
        // and the child gets a cancel, so its click does not fire.
        return mSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            // Release left of the down point shows the next page, otherwise the previous one,
            // whatever the distance.
            if (mSwiping && action == MotionEvent.ACTION_UP)
                show(mCurrent + (ev.getX() < mDownX ? 1 : -1));
            mSwiping = false;
            schedule();
        }
        return mSwiping || super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Dots are drawn after the children so they stay on top.
        super.dispatchDraw(canvas);
        int n = mPages.size();
        if (n < 2)
            return;
        // 底部居中的圆点指示器
        float gap = 12 * mDp, r = 3 * mDp, y = getHeight() - 10 * mDp;
        // Centers the row of n dots, which spans gap*(n-1). Example: width 1080 px, density 3 and
        // n = 4 give gap 36, so x = (1080 - 108) / 2 = 486 and the dots sit at 486, 522, 558 and
        // 594.
        float x = (getWidth() - gap * (n - 1)) / 2f;
        for (int k = 0; k < n; k++)
        {
            // The current dot is opaque white and the others translucent white.
            mDot.setColor(k == mCurrent ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x + k * gap, y, r, mDot);
        }
    }
}
