/*
 * Shows a list of image urls in a full-screen black dialog. A ViewPager creates one ImageView per
 * page on demand and removes it when the pager destroys it, and a bottom label tracks the position
 * as "n/N". setUrls must come before create, which reads the start position at that point; tapping
 * any picture dismisses the dialog.
 */
package com.ly.qinlala.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer: swipes through the urls from the chosen one, shows "n/N", and
 * closes on a tap.
 */
public class ScaleImageView {

    private final Activity activity;
    /**
     * Starts empty, so create on a fresh instance shows an empty pager instead of failing.
     */
    private List<String> urls = new ArrayList<>();
    private int startPos;

    public ScaleImageView(Activity activity) {
        this.activity = activity;
    }

    public void setUrls(List<String> urls, int startPos) {
        // The given list is kept, not copied, and the adapter reads it directly for its count and
        // urls.
        this.urls = urls;
        this.startPos = startPos;
    }

    /** Builds and shows the dialog. */
    public void create() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        final ViewPager pager = new ViewPager(activity);
        final TextView index = new TextView(activity);
        index.setTextColor(Color.WHITE);
        index.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Places the label 32dp above the bottom edge, converted to pixels with the screen
        // density.
        lp.bottomMargin = (int) (32 * activity.getResources().getDisplayMetrics().density);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(index, lp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the key is
                // compared with the view directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(activity);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Image loading is handed to Tools.loadImage with the page's url.
                Tools.loadImage(activity, urls.get(position), iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + urls.size());
            }
        });
        // Clamps the start index into the list: startPos 7 with 3 urls gives 2 and the label
        // "3/3"; an empty list gives 0 and a blank label.
        int pos = Math.max(0, Math.min(startPos, urls.size() - 1));
        pager.setCurrentItem(pos);
        // The label is set here for the first page; later pages update it through onPageSelected.
        index.setText(urls.isEmpty() ? "" : (pos + 1) + "/" + urls.size());
        dialog.setContentView(root);
        dialog.show();
    }
}
