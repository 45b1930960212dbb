/*
 * Builds a dialog entirely in code: a rounded white column with an optional centered title above a
 * ListView of the given strings. Tapping a row closes the dialog, then forwards the click with the
 * row's position to the listener set by setOnItemClickListener. The window is transparent and
 * sized to 80% of the screen width, so only the rounded background shows.
 */
package com.mivovel.ui.window.interaction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选项菜单对话框：标题+若干选项，点击选项后自动关闭并回调OnItemClickListener（position为选项下标）
 */
public class MenuDialog extends Dialog
{
    private final TextView mTitle;
    private AdapterView.OnItemClickListener mListener;

    public MenuDialog(Context context, String... items)
    {
        super(context);
        // Must come before setContentView, which is called later in this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        mTitle = new TextView(context);
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setTextSize(17);
        mTitle.setTextColor(0xFF333333);
        mTitle.setGravity(Gravity.CENTER);
        // The title stays hidden until setTitle receives non-empty text.
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);

        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Reuses the platform's simple row layout and only restyles its text.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(0xFF333333);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The dialog closes on any tap, even when no listener is set.
                dismiss();
                if (mListener != null)
                    mListener.onItemClick(parent, view, position, id);
            }
        });
        root.addView(list);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // A transparent window background lets the rounded corners of root show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // On a 1080px-wide screen the dialog is 864px wide.
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // mTitle is null until the constructor has built it, so earlier calls are ignored.
        if (mTitle == null)
            return;
        mTitle.setText(title);
        // An empty or null title hides the title row again.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        mListener = listener;
    }
}
