package com.braroto.lockscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.TouchRegion;

/**
 * Page layout of the nested pagers. While touch dispatch is enabled, every touch that falls in one
 * of the touch areas is handed to that area's listener before the normal dispatch.
 */
public class CustomLayout extends FrameLayout {

    private ArrayList<TouchRegion> touchEventAreas;
    private boolean dispatchTouchEventEnabled;

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventAreas(ArrayList<TouchRegion> touchEventAreas) {
        this.touchEventAreas = touchEventAreas;
    }

    public void setDispatchTouchEventEnabled(boolean enabled) {
        this.dispatchTouchEventEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dispatchTouchEventEnabled && touchEventAreas != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            for (TouchRegion area : touchEventAreas) {
                if (area != null && area.listener != null && area.region != null
                        && area.region.contains(x, y)) {
                    area.listener.onTouch(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
