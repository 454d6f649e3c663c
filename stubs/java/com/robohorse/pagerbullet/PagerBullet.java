// Stands in for robohorse PagerBullet (com.robohorse.pagerbullet, not served): a ViewPager with a
// row of bullets below it, one per page, the current one in the active colour.
package com.robohorse.pagerbullet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerBullet extends LinearLayout {

    /** Fixed, so that pages restored after a recreation find their container again. */
    private static final int PAGER_ID = 0x00a11002;

    private final ViewPager viewPager;
    private final LinearLayout bullets;
    private int activeColor = 0xFF000000;
    private int inactiveColor = 0xFFBDBDBD;

    public PagerBullet(Context context) {
        this(context, null);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setId(PAGER_ID);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bullets = new LinearLayout(context);
        bullets.setGravity(Gravity.CENTER);
        addView(bullets, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tintBullets();
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setIndicatorTintColorScheme(int activeColor, int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        tintBullets();
    }

    /** Rebuilds the bullets for the adapter's current page count. */
    public void invalidateBullets() {
        bullets.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View bullet = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            bullet.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            bullets.addView(bullet, params);
        }
        tintBullets();
    }

    private void tintBullets() {
        for (int i = 0; i < bullets.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) bullets.getChildAt(i).getBackground();
            dot.setColor(i == viewPager.getCurrentItem() ? activeColor : inactiveColor);
        }
    }
}
