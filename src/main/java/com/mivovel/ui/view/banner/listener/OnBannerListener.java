package com.mivovel.ui.view.banner.listener;

/**
 * Banner点击监听
 */
public interface OnBannerListener
{
    /** @param position 在setImages列表中的下标 */
    void OnBannerClick(int position);
}
