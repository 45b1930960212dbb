/*
 * Wraps a scrollable inner view so the user can drag past its top or bottom edge, shifting the
 * content by half the finger travel and showing an optional header or footer loading layout in the
 * gap. Touch handling starts a drag only when the inner view cannot scroll further that way. From
 * then on, onDrag updates the offset through setOffset and moves mState among IDLE, PULLING,
 * RELEASE and LOADING, and each change is forwarded to the active loading layout. A release past
 * the header or footer size calls the listener and holds the view open until complete() animates
 * the offset back to zero.
 */
package com.mivovel.ui.view.pull.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 下拉刷新/上拉加载的容器，内部包着一个可滚动的T
 * 顶部下拉超过头部高度松手：onPull(view, true)；底部上拉超过尾部高度松手：onPull(view, false)
 */
public abstract class PullBase<T extends View> extends FrameLayout
{
    public enum Mode
    {
        HEADER, FOOTER, BOTH
    }

    public enum Orientation
    {
        VERTICAL, HORIZONTAL
    }

    public interface OnPullListener<T extends View>
    {
        /** @param fromHeader true：顶部下拉刷新；false：底部上拉加载 */
        void onPull(PullBase<T> view, boolean fromHeader);
    }

    /**
     * Gesture states. Only setState changes mState, and LOADING blocks new drags until complete()
     * is called.
     */
    private static final int IDLE = 0, PULLING = 1, RELEASE = 2, LOADING = 3;

    protected final T mRefreshableView;
    /**
     * Holds the inner view and is the thing the offset translates, so the header and footer views
     * sit beside it as siblings and do not move with it.
     */
    protected final FrameLayout mContent;
    private Mode mMode = Mode.BOTH;
    private OnPullListener<T> mListener;
    private LoadingLayoutBase mHeader, mFooter;
    private View mHeaderView, mFooterView;
    private final int mTouchSlop, mDefaultSize;
    /**
     * mOffset is the current vertical shift in pixels: positive reveals the header, negative
     * reveals the footer, and zero is at rest.
     */
    private int mState = IDLE, mOffset;
    /**
     * mFromHeader records which side the current or last gesture works on, and setState reads it
     * to choose which loading layout to notify.
     */
    private boolean mDragging, mFromHeader;
    private float mStartX, mStartY;
    private ValueAnimator mAnimator;

    public PullBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // XML的padding交给内部View，id/可见性只属于本容器
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fallback pull threshold of 60dp, used by size() when the header or footer is absent or
        // not yet laid out; at density 3 it is 180px.
        mDefaultSize = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view was built from the same attrs, so clearing its id leaves the XML id to
        // resolve to this container alone.
        mRefreshableView.setId(NO_ID);
        mRefreshableView.setVisibility(VISIBLE);
        mContent = new FrameLayout(context);
        mContent.addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added first, so header and footer views added later by swap() draw above the content.
        super.addView(mContent, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 创建内部可滚动的View（在构造函数中调用） */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内部View能否继续向direction（-1向上，1向下）滚动 */
    protected boolean canScroll(int direction)
    {
        // Direction -1 asks whether the view can still scroll toward its start; false there means
        // it is at the top and a downward drag may open the header.
        return mRefreshableView.canScrollVertically(direction);
    }

    public void setMode(Mode mode)
    {
        // A null mode falls back to BOTH, so checkDrag's mode tests never see null.
        mMode = mode == null ? Mode.BOTH : mode;
    }

    public void setOnPullListener(OnPullListener<T> listener)
    {
        mListener = listener;
    }

    public void setHeaderLayout(LoadingLayoutBase layout)
    {
        mHeaderView = swap(mHeaderView, layout, true);
        mHeader = layout;
        // Reapplies the current offset so the new view gets its translation and visibility at
        // once.
        setOffset(mOffset);
    }

    public void setFooterLayout(LoadingLayoutBase layout)
    {
        mFooterView = swap(mFooterView, layout, false);
        mFooter = layout;
        setOffset(mOffset);
    }

    /**
     * Removes the previous view, gets the new one from layout.attach, and detaches it from any
     * other parent, because addView rejects a child that already has one. It then adds the view
     * pinned to the top or bottom edge; a null layout returns null so the field is cleared.
     */
    private View swap(View old, LoadingLayoutBase layout, boolean top)
    {
        if (old != null)
            removeView(old);
        if (layout == null)
            return null;
        View v = layout.attach(getContext());
        if (v.getParent() instanceof ViewGroup)
            ((ViewGroup) v.getParent()).removeView(v);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                top ? Gravity.TOP : Gravity.BOTTOM);
        super.addView(v, -1, lp);
        layout.reset();
        return v;
    }

    /** 结束刷新/加载状态 */
    public void complete()
    {
        // Only a running load can be finished; calls in any other state are ignored, including a
        // second complete().
        if (mState != LOADING)
            return;
        // State goes to IDLE before the animation, so the layout is reset while the content slides
        // back.
        setState(IDLE);
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
        {
            mStartX = ev.getX();
            mStartY = ev.getY();
            mDragging = false;
        }
        else if (action == MotionEvent.ACTION_MOVE && !mDragging)
            checkDrag(ev);
        // Once a drag is detected the gesture is taken from the child, and the following events go
        // to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // 没有子View接收时（例如空列表）也要能拖动
                mStartX = ev.getX();
                mStartY = ev.getY();
                mDragging = false;
                // Returning true on DOWN keeps the following MOVE events coming here when no child
                // consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging)
                    checkDrag(ev);
                if (mDragging)
                    onDrag((ev.getY() - mStartY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging)
                {
                    // UP applies the final position, while CANCEL forces PULLING so onRelease
                    // always springs back instead of starting a load.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP)
                        onDrag((ev.getY() - mStartY) / 2);
                    else
                        setState(PULLING);
                    onRelease();
                }
                mDragging = false;
                return true;
        }
        return mDragging;
    }

    private void checkDrag(MotionEvent ev)
    {
        // No new drag while a load is running or the view is disabled.
        if (mState == LOADING || !isEnabled())
            return;
        float dy = ev.getY() - mStartY, dx = ev.getX() - mStartX;
        // The vertical move must exceed the touch slop and be at least as large as the horizontal
        // move; with slop 8, dy 10 and dx 12 the move is left to the child as horizontal.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx))
            return;
        // A downward drag opens the header only if the mode allows it and the inner view is at its
        // top; an upward drag opens the footer only at its bottom; otherwise the child keeps
        // scrolling.
        if (dy > 0 && mMode != Mode.FOOTER && !canScroll(-1))
            mFromHeader = true;
        else if (dy < 0 && mMode != Mode.HEADER && !canScroll(1))
            mFromHeader = false;
        else
            return;
        mDragging = true;
        // Moves the start point by the slop so the offset grows from zero instead of jumping: with
        // slop 8 and dy 10, the first offset is (10-8)/2 = 1.
        mStartY += dy > 0 ? mTouchSlop : -mTouchSlop;
        // Stops a running return animation so it does not fight the finger.
        if (mAnimator != null)
            mAnimator.cancel();
        ViewParent p = getParent();
        // Keeps scrolling parents from taking over the gesture.
        if (p != null)
            p.requestDisallowInterceptTouchEvent(true);
    }

    private void onDrag(float distance)
    {
        // Clamps to the active side, so dragging back past the start point stops at zero instead
        // of revealing the opposite side.
        int off = (int) (mFromHeader ? Math.max(0, distance) : Math.min(0, distance));
        setOffset(off);
        int size = size(mFromHeader);
        LoadingLayoutBase l = mFromHeader ? mHeader : mFooter;
        if (l != null)
            l.onPull(Math.abs(off) / (float) size);
        // Reaching the size arms the release; an offset of 120 against a size of 120 gives
        // RELEASE.
        setState(Math.abs(off) >= size ? RELEASE : PULLING);
    }

    private void onRelease()
    {
        // Without a listener, even a full pull just springs back.
        if (mState == RELEASE && mListener != null)
        {
            // Parks the content at exactly the header height, or minus the footer height, while
            // loading.
            animateTo(mFromHeader ? size(true) : -size(false));
            // LOADING is set before the listener runs, so a complete() called inside it finds that
            // state and takes effect.
            setState(LOADING);
            // 监听里可能直接调用complete()
            mListener.onPull(this, mFromHeader);
        }
        else
        {
            setState(IDLE);
            animateTo(0);
        }
    }

    private void setState(int state)
    {
        // Repeated states are skipped, so layouts get each callback once per change rather than on
        // every move event.
        if (state == mState)
            return;
        mState = state;
        LoadingLayoutBase l = mFromHeader ? mHeader : mFooter;
        if (l == null)
            return;
        if (state == PULLING)
            l.pullToRefresh();
        else if (state == RELEASE)
            l.releaseToRefresh();
        else if (state == LOADING)
            l.refreshing();
        else
            l.reset();
    }

    private int size(boolean header)
    {
        // getHeight is 0 before layout, which makes size() use the default.
        View v = header ? mHeaderView : mFooterView;
        int h = v == null ? 0 : v.getHeight();
        return h > 0 ? h : mDefaultSize;
    }

    private void animateTo(int target)
    {
        if (mAnimator != null)
            mAnimator.cancel();
        // Starts from the current offset, so an interrupted animation continues from where the
        // content is.
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator a)
            {
                setOffset((Integer) a.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int off)
    {
        mOffset = off;
        mContent.setTranslationY(off);
        if (mHeaderView != null)
        {
            // The header sits its own height above the content's top edge, so it slides into view
            // as the content moves down; the footer mirrors this below.
            mHeaderView.setTranslationY(off - mHeaderView.getHeight());
            // Hidden unless the offset is on its side, so it never shows at rest.
            mHeaderView.setVisibility(off > 0 ? VISIBLE : INVISIBLE);
        }
        if (mFooterView != null)
        {
            mFooterView.setTranslationY(off + mFooterView.getHeight());
            mFooterView.setVisibility(off < 0 ? VISIBLE : INVISIBLE);
        }
    }
}
