package com.ly.qinlala.frag;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pages in one container: each fragment is added the first time it is shown, then only
 * shown or hidden, so its state survives tab changes.
 */
public class FragmentManager {

    private final android.support.v4.app.FragmentManager fm;
    private final int containerId;
    private List<Fragment> fragments = new ArrayList<>();
    private final List<Fragment> added = new ArrayList<>();

    public FragmentManager(FragmentActivity activity, int containerId) {
        this.fm = activity.getSupportFragmentManager();
        this.containerId = containerId;
    }

    public void initFragment(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void switchFragment(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (i == index) {
                if (!added.contains(f)) {
                    added.add(f);
                    ft.add(containerId, f);
                }
                ft.show(f);
            } else if (added.contains(f)) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
