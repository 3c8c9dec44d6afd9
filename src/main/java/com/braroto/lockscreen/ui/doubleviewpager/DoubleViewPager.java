package com.braroto.lockscreen.ui.doubleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.braroto.lockscreen.ui.view.CustomLayout;

import java.util.ArrayList;

import unnamed.SelectorItem;
import unnamed.TouchRegion;

/**
 * Base for nested pagers. Each page item of the outer pager is itself a DoubleViewPager, and that
 * pager's current page is a CustomLayout. The helpers below reach that inner layout.
 */
abstract public class DoubleViewPager extends ViewGroup {
    public DoubleViewPager(Context context) {
        super(context);
    }

    public DoubleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract public PageInfo getPageHolder(int position);

    abstract public PagerAdapter getAdapter();
    abstract public int getCurrentItem();
    abstract public void setAdapter(PagerAdapter adapter);
    abstract public void setCurrentItem(int item);
    abstract public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    abstract public ArrayList<Integer> getItemPosition();

    /**
     * Returns null when no holder exists for the position.
     */
    private Object getPageItem(int position) {
        DoubleViewPager.PageInfo pageInfo = getPageHolder(position);
        if (pageInfo == null)
            return null;

        return pageInfo.item;
    }

    /**
     * Two-level lookup: the outer item at the position, then that pager's current page. A
     * ClassCastException follows if either item has another type.
     */
    private View getPageLayout(int position) {
        DoubleViewPager viewPager = (DoubleViewPager) getPageItem(position);
        if (viewPager != null) {
            CustomLayout layout = (CustomLayout) viewPager.getPageItem(viewPager.getCurrentItem());
            return layout;
        }
        return null;
    }

    /**
     * All three forwarding methods do nothing when no inner layout is found.
     */
    public final void setTouchEventAreas(int position, ArrayList<TouchRegion> touchRegions) {
        CustomLayout layout = (CustomLayout) getPageLayout(position);
        if (layout != null) {
            layout.setTouchEventAreas(touchRegions);
        }
    }

    public final void setDispatchTouchEnabled(int position, boolean isEnabled) {
        CustomLayout layout = (CustomLayout) getPageLayout(position);
        if (layout != null) {
            layout.setDispatchTouchEventEnabled(isEnabled);
        }
    }

    public final void dispatchPageTouchEvent(int position, MotionEvent event) {
        CustomLayout layout = (CustomLayout) getPageLayout(position);
        if (layout != null) {
            layout.dispatchTouchEvent(event);
        }
    }

    public interface PageProvider {
        public int getPageType(int index);
        public SelectorItem getPageConfig(int index);
    }

    static final class PageInfo {
        int position;
        boolean selected;
        Object item;
        float scrollOffset;
        float scrollStart;
        float scrollEnd;
    }
}
