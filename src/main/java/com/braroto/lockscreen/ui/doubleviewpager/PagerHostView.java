package com.braroto.lockscreen.ui.doubleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Common body of HorizontalViewPager and VerticalViewPager: a DoubleViewPager that pages with an
 * inner ViewPager and keeps a PageInfo for every page the adapter has instantiated.
 */
abstract class PagerHostView extends DoubleViewPager {

    private final InnerPager viewPager;
    private final SparseArray<PageInfo> pages = new SparseArray<>();
    private PagerAdapter adapter;
    private TrackingAdapter trackingAdapter;

    PagerHostView(Context context, boolean vertical) {
        super(context);
        viewPager = new InnerPager(context, vertical);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                PageInfo info = pages.get(position);
                if (info != null) {
                    info.scrollOffset = positionOffset;
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pages.size(); i++) {
                    pages.valueAt(i).selected = pages.keyAt(i) == position;
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewPager.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(viewPager.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(viewPager.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        viewPager.layout(0, 0, r - l, b - t);
    }

    @Override
    public PageInfo getPageHolder(int position) {
        return pages.get(position);
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null && trackingAdapter != null) {
            this.adapter.unregisterDataSetObserver(trackingAdapter.observer);
        }
        pages.clear();
        this.adapter = adapter;
        if (adapter == null) {
            trackingAdapter = null;
            viewPager.setAdapter(null);
            return;
        }
        trackingAdapter = new TrackingAdapter(adapter);
        adapter.registerDataSetObserver(trackingAdapter.observer);
        viewPager.setAdapter(trackingAdapter);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    @Override
    public ArrayList<Integer> getItemPosition() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            positions.add(pages.keyAt(i));
        }
        return positions;
    }

    /**
     * Passes every call to the caller's adapter and records the instantiated items.
     */
    private final class TrackingAdapter extends PagerAdapter {
        final PagerAdapter target;
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        TrackingAdapter(PagerAdapter target) {
            this.target = target;
        }

        @Override
        public int getCount() {
            return target.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            target.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = target.instantiateItem(container, position);
            PageInfo info = new PageInfo();
            info.position = position;
            info.item = item;
            info.selected = position == viewPager.getCurrentItem();
            info.scrollStart = position;
            info.scrollEnd = position + target.getPageWidth(position);
            pages.put(position, info);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PageInfo info = pages.get(position);
            if (info != null && info.item == object) {
                pages.remove(position);
            }
            target.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            target.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            target.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return target.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return target.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            target.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(Object object) {
            int result = target.getItemPosition(object);
            if (result == POSITION_NONE) {
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.valueAt(i).item == object) {
                        pages.removeAt(i);
                        break;
                    }
                }
            } else if (result != POSITION_UNCHANGED) {
                for (int i = 0; i < pages.size(); i++) {
                    PageInfo info = pages.valueAt(i);
                    if (info.item == object) {
                        int oldPosition = pages.keyAt(i);
                        if (oldPosition != result) {
                            PageInfo other = pages.get(result);
                            pages.removeAt(i);
                            if (other != null) {
                                other.position = oldPosition;
                                pages.put(oldPosition, other);
                            }
                            info.position = result;
                            pages.put(result, info);
                        }
                        break;
                    }
                }
            }
            return result;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return target.getPageTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            return target.getPageWidth(position);
        }
    }

    /**
     * ViewPager that, when vertical, swaps the touch axes and lays its pages out top to bottom.
     */
    private static final class InnerPager extends ViewPager {
        private final boolean vertical;

        InnerPager(Context context, boolean vertical) {
            super(context);
            this.vertical = vertical;
            if (vertical) {
                setPageTransformer(true, new PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        page.setTranslationX(page.getWidth() * -position);
                        page.setTranslationY(position * page.getHeight());
                    }
                });
                setOverScrollMode(OVER_SCROLL_NEVER);
            }
        }

        private MotionEvent swapXY(MotionEvent event) {
            float width = getWidth();
            float height = getHeight();
            if (width > 0 && height > 0) {
                float x = event.getY() / height * width;
                float y = event.getX() / width * height;
                event.setLocation(x, y);
            }
            return event;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (!vertical) {
                return super.onInterceptTouchEvent(event);
            }
            boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
            swapXY(event);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!vertical) {
                return super.onTouchEvent(event);
            }
            return super.onTouchEvent(swapXY(event));
        }

        @Override
        public boolean canScrollHorizontally(int direction) {
            return !vertical && super.canScrollHorizontally(direction);
        }

        @Override
        public boolean canScrollVertically(int direction) {
            return vertical ? super.canScrollHorizontally(direction) : super.canScrollVertically(direction);
        }
    }
}
