package com.mivovel.ui.view.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Banner的图片加载器
 */
public interface ImageLoaderInterface
{
    /** 把数据项path显示到view上（view来自createImageView，为null时是Banner自己的ImageView） */
    void displayImage(Context context, Object path, View view);

    /** 返回null时Banner使用ImageView */
    View createImageView(Context context);
}
