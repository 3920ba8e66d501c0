/*
 * Drives each tab icon's cross-fade from the pager's scroll position and remembers the last
 * selected page. onPageScrolled sets a progress on every tab's CrossFadeDrawable, which it finds
 * by searching the tab's custom view. initialTabsStateWithSelectedPosition reuses it with zero
 * offset to set the starting state.
 */
package com.rich.winner.money.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The home tab bar. As the pager's page-change listener it cross-fades each tab icon (the
 * CrossFadeDrawable in the tab's custom view): progress 1 for the selected tab, 0 for the others,
 * and in between for the two tabs a scroll passes through.
 */
public class HomeTabLayout extends TabLayout implements ViewPager.OnPageChangeListener {

    private int mCurrentPosition;

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void initialTabsStateWithSelectedPosition(int position) {
        mCurrentPosition = position;
        // Offset 0 gives the chosen tab progress 1 and every other tab 0.
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 1 with offset 0.25 gives tab 1 progress 0.75, tab 2 progress 0.25 and
        // the rest 0. On the last page, position + 1 matches no tab.
        for (int i = 0; i < getTabCount(); i++) {
            float progress = 0f;
            if (i == position) {
                progress = 1f - positionOffset;
            } else if (i == position + 1) {
                progress = positionOffset;
            }
            // A tab with no custom view, or with no CrossFadeDrawable inside it, is skipped.
            CrossFadeDrawable drawable = findCrossFade(getTabAt(i).getCustomView());
            if (drawable != null) {
                drawable.setProgress(progress);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Depth-first search that returns the first ImageView drawable that is a CrossFadeDrawable. An
     * ImageView holding any other drawable returns null for its own branch, and the search goes on
     * through its later siblings.
     */
    private static CrossFadeDrawable findCrossFade(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            return drawable instanceof CrossFadeDrawable ? (CrossFadeDrawable) drawable : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CrossFadeDrawable drawable = findCrossFade(((ViewGroup) view).getChildAt(i));
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return null;
    }
}
