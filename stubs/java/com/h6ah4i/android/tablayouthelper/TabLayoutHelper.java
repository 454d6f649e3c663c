// Stands in for TabLayoutHelper (com.h6ah4i.android.tablayouthelper, served only for the support
// library, which does not mix with AndroidX): a TabLayout whose tabs follow the ViewPager, fixed
// while they fit and scrollable when they do not.
package com.h6ah4i.android.tablayouthelper;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutHelper {
    private final TabLayout tabLayout;
    private boolean autoAdjustTabModeEnabled;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> adjustTabMode());
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public boolean isAutoAdjustTabModeEnabled() {
        return autoAdjustTabModeEnabled;
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        autoAdjustTabModeEnabled = enabled;
        adjustTabMode();
    }

    private void adjustTabMode() {
        if (!autoAdjustTabModeEnabled || tabLayout.getWidth() == 0) return;
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int width = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width += tab.getMeasuredWidth();
        }
        int mode = width > tabLayout.getWidth() ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED;
        if (tabLayout.getTabMode() != mode) tabLayout.post(() -> tabLayout.setTabMode(mode));
    }
}
