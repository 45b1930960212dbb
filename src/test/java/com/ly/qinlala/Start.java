/*
 * Opens the launcher activity through AppTest's open and prints the texts of its visible views
 * depth first, then renders the decor view at 1080 by 1920 into a PNG file.
 */
package com.ly.qinlala;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README): opens the launcher LoginAct with the server stand-in running,
 * prints the texts it shows and writes a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        LoginAct login = open(LoginAct.class);
        View root = login.getWindow().getDecorView();
        System.out.println("LoginAct shows:");
        print(root);
        // An exact 1080x1920 measure and layout must come before draw, so that the view's size
        // matches the bitmap whatever layout it had before.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist; PNG is lossless, so the
        // quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    private static void print(View v) {
        // A view that is not VISIBLE hides its whole subtree, so an INVISIBLE or GONE view ends
        // the recursion there.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
