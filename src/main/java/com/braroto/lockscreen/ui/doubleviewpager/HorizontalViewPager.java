package com.braroto.lockscreen.ui.doubleviewpager;

import android.content.Context;

/**
 * DoubleViewPager that pages left and right.
 */
public class HorizontalViewPager extends PagerHostView {

    public HorizontalViewPager(Context context) {
        super(context, false);
    }
}
