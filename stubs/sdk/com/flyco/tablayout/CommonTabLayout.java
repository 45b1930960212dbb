// Stand-in for FlycoTabLayout's CommonTabLayout: a row of tabs (title, icons when non-zero, an
// underline on text-only tabs). A click selects the tab and tells the listener; the 4-arg
// setTabData adds every fragment to the container at once (a tab's listener may call into its
// fragment on the first selection), then shows the selected tab's fragment and hides the others.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    /**
     * Tab text and underline colours are fixed here; FlycoTabLayout reads its text and indicator
     * colours from layout attributes, which this stub ignores.
     */
    private static final int SELECTED = 0xFFFF7F24, UNSELECTED = 0xFF666666;
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private int current;
    private OnTabSelectListener listener;
    private FragmentManager fm;
    private int containerId;
    private ArrayList<Fragment> fragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty list just clears the row here, whereas FlycoTabLayout's setTabData throws
     * IllegalStateException on a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabs = new ArrayList<>(tabEntitys);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            addView(newTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(Math.min(current, Math.max(0, tabs.size() - 1)));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        fm = fa.getSupportFragmentManager();
        containerId = containerViewId;
        this.fragments = new ArrayList<>(fragments);
        // Fragments restored into the container from an earlier instance are dropped.
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getId() == containerId && !fragments.contains(f)) ft.remove(f);
        }
        for (Fragment f : fragments) ft.add(containerId, f).hide(f);
        ft.commitAllowingStateLoss();
        setTabData(tabEntitys);
    }

    public void setCurrentTab(int currentTab) {
        current = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            boolean sel = i == currentTab;
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity e = tabs.get(i);
            getTitleView(i).setTextColor(sel ? SELECTED : UNSELECTED);
            View first = tab.getChildAt(0);
            if (first instanceof ImageView) {
                ((ImageView) first).setImageResource(sel ? e.getTabSelectedIcon() : e.getTabUnselectedIcon());
            } else {
                tab.getChildAt(2).setVisibility(sel ? VISIBLE : INVISIBLE);
            }
        }
        if (fm != null && currentTab >= 0 && currentTab < fragments.size()) {
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == currentTab) ft.show(fragments.get(i));
                else ft.hide(fragments.get(i));
            }
            ft.commitAllowingStateLoss();
        }
    }

    public int getCurrentTab() {
        return current;
    }

    public TextView getTitleView(int tab) {
        return (TextView) ((LinearLayout) getChildAt(tab)).getChildAt(1);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    // Vertical cell: icon (or a spacer balancing the underline), title, underline on text-only tabs.
    private View newTab(final int position) {
        CustomTabEntity e = tabs.get(position);
        boolean icons = e.getTabSelectedIcon() != 0 || e.getTabUnselectedIcon() != 0;
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        View top = icons ? new ImageView(getContext()) : new View(getContext());
        tab.addView(top, new LayoutParams(icons ? dp(24) : 0, icons ? dp(24) : dp(6)));
        TextView title = new TextView(getContext());
        title.setText(e.getTabTitle());
        title.setSingleLine();
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, icons ? 11 : 14);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (!icons) {
            View line = new View(getContext());
            line.setBackgroundColor(SELECTED);
            LayoutParams lp = new LayoutParams(dp(24), dp(2));
            lp.topMargin = dp(4);
            tab.addView(line, lp);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == current) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            }
        });
        return tab;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
