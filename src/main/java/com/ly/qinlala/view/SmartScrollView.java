/*
 * Reports every scroll change to an optional offset listener. It then tracks whether the view sits
 * at the top or the bottom of its first child, and calls the edge listener only when one of those
 * states turns true. Both flags are updated on every change, even when no edge listener is set.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports its offsets and tells once each time it reaches the top or the bottom
 * (the detail screens load their next page there).
 */
public class SmartScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(SmartScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    private ScrollViewListener scrollViewListener;
    private ISmartScrollChangedListener edgeListener;
    /**
     * Starts as at the top, so the top is not reported until the view has first scrolled away from
     * it.
     */
    private boolean atTop = true, atBottom;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        this.edgeListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        View child = getChildAt(0);
        boolean top = y <= 0;
        // The view is at the bottom once its visible bottom reaches the child's height plus
        // padding: an 800-high view over a 2000-high child with no padding gets there when y
        // reaches 1200.
        boolean bottom = child != null && y + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom();
        if (edgeListener != null) {
            if (top && !atTop) {
                edgeListener.onScrolledToTop();
            }
            if (bottom && !atBottom) {
                edgeListener.onScrolledToBottom();
            }
        }
        atTop = top;
        atBottom = bottom;
    }
}
