/*
 * Draws five stars in a row, each first in grey and then in gold clipped to its filled fraction,
 * and maps touch positions to a mark between 0 and 5. Size and spacing come from 28dp and 8dp at
 * construction, and the single star path is built once and translated into each slot.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Rating bar of five drawn stars; a touch or drag sets the mark (0 to 5). */
public class StarBar extends View {

    private static final int COUNT = 5;
    private final float size, spacing;
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float mark;
    private boolean integerMark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        size = 28 * d;
        spacing = 8 * d;
        empty.setColor(0xFFDDDDDD);
        fill.setColor(0xFFFFB400);
        // Five-pointed star in a size x size box.
        float c = size / 2, outer = size / 2, inner = outer * 0.4f;
        // Ten vertices alternate between the outer radius and an inner one at 0.4 of it, 36
        // degrees apart, starting straight up at -90 degrees.
        for (int i = 0; i < 10; i++) {
            double a = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = c + (float) (r * Math.cos(a)), y = c + (float) (r * Math.sin(a));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    /** Whole stars only. */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public float getStarMark() {
        return mark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps: at density 1 that is 5*28 + 4*8 = 172 pixels, plus padding.
        int w = (int) (COUNT * size + (COUNT - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < COUNT; i++) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft() + i * (size + spacing), getPaddingTop());
            canvas.drawPath(star, empty);
            // Fraction of star i to fill: a mark of 3.5 fills stars 0 to 2, the left half of star
            // 3, and none of star 4.
            float part = Math.min(1f, mark - i);
            if (part > 0) {
                canvas.clipRect(0, 0, size * part, size);
                canvas.drawPath(star, fill);
            }
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            if (getParent() != null) {
                // Keeps the parent from taking over the gesture during a drag, and releases it on
                // ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            }
            float x = event.getX() - getPaddingLeft();
            int i = (int) (x / (size + spacing));
            // At density 1 each slot is 36 wide: x = 50 gives slot 1 and 14/28, a mark of 1.5,
            // while x = 66 lies in the gap after star 2 and counts as 2.0.
            float m = i + Math.min(1f, (x - i * (size + spacing)) / size);
            m = Math.max(0, Math.min(COUNT, m));
            // Whole-star mode rounds up, so 1.5 becomes 2; otherwise the mark is rounded to one
            // decimal.
            mark = integerMark ? (float) Math.ceil(m) : Math.round(m * 10) / 10f;
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
