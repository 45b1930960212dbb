// Stand-in for com.white.progressview: a horizontal progress bar with "progress + suffix" text.
package com.white.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class HorizontalProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100, progress;
    private String suffix = "%";

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no XML attributes and only sets a 12sp text size, unlike the library's view,
     * which takes its colours, bar heights and text settings from its attributes. The look here
     * comes from the fixed colours in onDraw.
     */
    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTextSuffix(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = (int) (paint.getTextSize() * 1.4f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + suffix;
        float tw = paint.measureText(text), w = getWidth() - getPaddingLeft() - getPaddingRight() - tw - 8;
        float cy = getHeight() / 2f, x0 = getPaddingLeft();
        float done = max > 0 ? w * Math.min(progress, max) / max : 0;
        paint.setStrokeWidth(cy / 2 > 4 ? 4 : cy / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x0 + done, cy, x0 + w, cy, paint);
        paint.setColor(0xFFFF7A3C);
        canvas.drawLine(x0, cy, x0 + done, cy, paint);
        canvas.drawText(text, x0 + w + 8, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
