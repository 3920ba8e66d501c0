/*
 * A ViewPager subclass that adds no behaviour; both constructors forward straight to ViewPager.
 */
package com.rich.winner.commonlibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the app's pages.
 */
public class BaseViewPager extends ViewPager {
    public BaseViewPager(Context context) {
        super(context);
    }

    /**
     * The form used when the pager is inflated from a layout.
     */
    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
