/*
 * Forwards ViewPager scroll callbacks to an NBTLockScreenActivity, turning each page selection
 * into a forward or backward move by comparing it with the activity's currentPage.
 */
package com.braroto.lockscreen;

import android.support.v4.view.ViewPager;

/**
 * Pager에서 사용할 ViewPager onPageChangeListener.
 */
public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final NBTLockScreenActivity activity;

    public PageChangeListener(NBTLockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public final void onPageSelected(int position) {
        // currentPage is read here, not updated; selecting the page equal to it triggers neither
        // hook.
        final int current = activity.currentPage;
        if (position > current) {
            activity.onPageMovedForward(position);
        } else if (position < current) {
            activity.onPageMovedBackward(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        activity.onScrollStateChanged(state);
    }
}
