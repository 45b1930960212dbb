/*
 * Builds its background in code as a StateListDrawable of three rounded colour shapes with white
 * text. This replaces any background set in the layout.
 */
package com.ly.qinlala.IM;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The chat send button: a rounded button that is darker when pressed and grey when disabled.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so disabled is checked before
        // pressed and the empty set comes last as the default. Moving the default up would hide
        // the other two.
        bg.addState(new int[]{-android.R.attr.state_enabled}, shape(0xFFCCCCCC));
        bg.addState(new int[]{android.R.attr.state_pressed}, shape(0xFF1565C0));
        bg.addState(new int[]{}, shape(0xFF1E88E5));
        setBackground(bg);
        setTextColor(Color.WHITE);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // Converts 6 dp to pixels; a density of 3.0 gives an 18 px radius.
        d.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        return d;
    }
}
