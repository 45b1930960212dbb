/*
 * A TextView subclass that adds no behavior; both constructors pass straight to TextView, and the
 * attrs one lets XML inflate it.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 框架的TextView（可在XML中使用）
 */
public class FTextView extends TextView
{
    public FTextView(Context context)
    {
        super(context);
    }

    public FTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
