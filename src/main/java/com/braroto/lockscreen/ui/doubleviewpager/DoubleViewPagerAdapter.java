package com.braroto.lockscreen.ui.doubleviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.braroto.lockscreen.ChildPagerAdapter;

import java.util.ArrayList;

import unnamed.ClickTracker;
import unnamed.Logger4;
import unnamed.SelectorItem;

/**
 * Each outer page is a new nested pager wrapping one adapter from the list, so the page count
 * equals the list size.
 */
public class DoubleViewPagerAdapter extends PagerAdapter {

    ViewPager.OnPageChangeListener pageChangeListener;

    private ArrayList<PagerAdapter> pagers;
    private Context context;
    private int orientation;

    public DoubleViewPagerAdapter(Context context, int orientation, ArrayList<PagerAdapter> pagerAdapters,
                                  ViewPager.OnPageChangeListener pageChangeListener) {
        this.context = context;
        this.orientation = orientation;
        this.pagers = pagerAdapters;
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger4.logWarning("destroyItem - double viewpager - container = " + container +
                ", position = " + position + ", Object = " + object);
        // Before the outer page is removed, each child position the inner pager tracks is
        // released. This happens only for positions with a cached listener.
        if ((object instanceof HorizontalViewPager) || (object instanceof VerticalViewPager)) {
            DoubleViewPager viewPager = (DoubleViewPager) object;

            // The inner adapter must be a ChildPagerAdapter, or this cast throws.
            SparseArray<SelectorItem.Listener> listener = ((ChildPagerAdapter) viewPager.getAdapter()).cachedViews;
            ArrayList<Integer> positions = viewPager.getItemPosition();

            for (int index = 0; index < positions.size(); index++) {
                int loopPos = positions.get(index);
                if (listener.get(loopPos) != null) {
                    listener.get(loopPos).onViewReleased((View) viewPager.getPageHolder(loopPos).item);
                    ClickTracker.release((View) viewPager.getPageHolder(loopPos).item);
                    Logger4.logWarning("destroyed child item: position = " + loopPos);
                }
            }
        }

        // The outer pager view is always released and removed, whatever its type.
        View view = (View)object;
        ClickTracker.release(view);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DoubleViewPager viewPager;

        // Orientation 0 gives a vertical inner pager; any other value gives a horizontal one.
        if (orientation == 0) {
            viewPager = new VerticalViewPager(context);
        } else {
            viewPager = new HorizontalViewPager(context);
        }
        // Inner page events go to one shared listener, so the positions it receives are positions
        // within the inner pager.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        });
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The same PagerAdapter instance is reattached whenever this position is instantiated
        // again.
        viewPager.setAdapter(pagers.get(position));
        container.addView(viewPager);
        return viewPager;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }
}
