/*
 * Callback receiving a MyScrollView's new and previous scroll offsets.
 */
package com.ly.qinlala.view;

/**
 * ScrollView监听器
 */
public interface ScrollViewListener {

    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

}
