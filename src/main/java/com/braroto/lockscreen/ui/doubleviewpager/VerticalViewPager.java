package com.braroto.lockscreen.ui.doubleviewpager;

import android.content.Context;

/**
 * DoubleViewPager that pages up and down.
 */
public class VerticalViewPager extends PagerHostView {

    public VerticalViewPager(Context context) {
        super(context, true);
    }
}
