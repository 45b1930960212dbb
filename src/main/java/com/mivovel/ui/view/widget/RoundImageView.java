/*
 * Draws the image normally into an offscreen layer, then erases everything outside the largest
 * circle centered in the view, leaving a round image.
 */
package com.mivovel.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：内容裁成内切圆
 */
public class RoundImageView extends ImageView
{
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public RoundImageView(Context context)
    {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // 用反向填充的圆把圆外的像素清掉
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0)
            return;
        // A separate layer is needed so the DST_OUT paint erases only this view's pixels, not what
        // is already on the canvas underneath.
        int save = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        mPath.reset();
        // The radius is half the shorter side: a 200x100 view gets a 50px circle centered at (100,
        // 50).
        mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the circle, and that area is
        // what the paint clears.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(save);
    }
}
