/*
 * Supplies the pages of one inner pager: page 0 shows a view taken from the page provider, and
 * every later page shows two labels over a background color looked up in a JSON table from the app
 * assets. The provider decides both the page count and the content of page 0. A listener handed
 * over with that content is kept per position, so it hears when its view is attached and later
 * released. Pages are recreated on every data change because no page reports a stable position.
 */
package com.braroto.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroto.lockscreen.ui.doubleviewpager.DoubleViewPager;
import com.braroto.lockscreen.ui.view.CustomLayout;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ClickTracker;
import unnamed.Logger4;
import unnamed.SelectorItem;

/**
 * Pager Adapter for Child Pager - ( 0, 1, 2, 3 ......)
 */
public class ChildPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Rows of color strings kept without the leading '#', which is added before parsing; rows are
     * indexed by parent position and entries by page position, each modulo 10. Stays null if the
     * asset fails to load or parse.
     */
    private JSONArray colors;
    private int count;

    private int groupIndex;
    private int parentPosition;
    private DoubleViewPager.PageProvider callback;

    /**
     * Listeners of views placed on page 0, keyed by page position, so destroyItem can notify them
     * and drop them.
     */
    public SparseArray<SelectorItem.Listener> cachedViews;

    public ChildPagerAdapter(Context context,
                             int groupIndex,
                             int parentPosition,
                             DoubleViewPager.PageProvider callback) {

        this.context = context;
        this.groupIndex = groupIndex;
        this.parentPosition = parentPosition;
        this.callback = callback;
        // The provider's page type for this parent position is used directly as the number of
        // pages.
        this.count = callback.getPageType(parentPosition);

        try {
            // Reads the whole colors.json asset into memory and parses it as a JSON array; a load
            // or parse failure is only logged, and colors stays null.
            InputStream is = context.getAssets().open("colors.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            colors = new JSONArray(json);

        } catch (IOException ex) {
            Logger4.logError("Fail to load color JSON file");
            ex.printStackTrace();
        } catch (JSONException e) {
            Logger4.logError("Fail to parse colors JSON");
            e.printStackTrace();
        }

        cachedViews = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * instantiateItem 과정에서 주입된 View에 대한 캐시를 여기서 삭제한다.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        Logger4.logWarning("destroyItem container = " + container + ", position = " + position +
                ", Object = " + object);

        // Only positions whose page received a listener in instantiateItem have an entry. That
        // listener gets the page being removed before its cache entry is deleted.
        if(cachedViews.get(position) != null) {
            cachedViews.get(position).onViewReleased((FrameLayout) object);
            cachedViews.delete(position);
        }
        View view = (View) object;
        // Click tracking for the page is released before the page leaves the container.
        ClickTracker.release(view);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Create the view
        CustomLayout page = new CustomLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        page.setLayoutParams(params);

        // Process based on position value
        if(position == 0) {

            // View 얻어오기
            if(callback != null) {
                // The provider is asked for the view by parent position, not by page position.
                SelectorItem viewItem = callback.getPageConfig(parentPosition);

                FrameLayout.LayoutParams lpv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lpv.gravity = Gravity.CENTER;

                // The view and listener are moved out of the SelectorItem after use. If the
                // provider returns the same item again, its view is null and page 0 stays empty.
                if(viewItem != null
                        && viewItem.view != null) {

                    page.addView(viewItem.view, lpv);
                    if(viewItem.listener != null) {
                        // Cached before onViewSelected so that destroyItem can release it when
                        // page 0 is torn down.
                        cachedViews.append(position, viewItem.listener);
                        viewItem.listener.onViewSelected(viewItem.view);
                    }
                    viewItem.view = null;
                    viewItem.listener = null;
                }
            } else {
                Logger4.logError("mCallback is NULL");
            }
        } else {
            // Create the text view
            TextView textView;
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText("Parent:"+(parentPosition));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(70);
            page.addView(textView);

            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText("Child:"+(position));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(70);
            page.addView(textView);

            try {

                // Both indexes wrap at 10: parent 13 and child 4 read row 3, entry 4, which is
                // prefixed with '#' before parsing. A missing row or entry throws JSONException,
                // which is logged and leaves the default background.
                int colorParent = parentPosition % 10;
                int colorChild = position % 10;
                String colorString = "#" + colors.getJSONArray(colorParent).getString(colorChild);
                int color = Color.parseColor(colorString);
                page.setBackgroundColor(color);

            } catch (JSONException e) {
                Logger4.logError("Fail to load color [" + parentPosition + "][" + position + "]");
            }
        }
        // Add the page to the container
        container.addView(page);
        // Return the page
        return page;
    }

    /**
     * Reporting POSITION_NONE for every page makes the pager destroy and recreate all pages
     * whenever notifyDataSetChanged runs, so page 0 is fetched again from the provider.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison matches a
     * view to its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
