package com.cyratra.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The recommendation widget view: holds the placement properties the mediation helpers set on it. */
public class TaboolaWidget extends FrameLayout {
    private String publisher, mode, placement, pageType, targetType, pageUrl;
    private boolean scrollEnabled = true, autoResizeHeight, itemClickEnabled = true;

    public TaboolaWidget(Context context) { super(context); }
    public TaboolaWidget(Context context, AttributeSet attrs) { super(context, attrs); }

    public TaboolaWidget setPublisher(String publisher) { this.publisher = publisher; return this; }
    public TaboolaWidget setMode(String mode) { this.mode = mode; return this; }
    public TaboolaWidget setPlacement(String placement) { this.placement = placement; return this; }
    public TaboolaWidget setPageType(String pageType) { this.pageType = pageType; return this; }
    public TaboolaWidget setTargetType(String targetType) { this.targetType = targetType; return this; }
    public TaboolaWidget setPageUrl(String pageUrl) { this.pageUrl = pageUrl; return this; }
    public TaboolaWidget setScrollEnabled(boolean enabled) { scrollEnabled = enabled; return this; }
    public TaboolaWidget setAutoResizeHeight(boolean enabled) { autoResizeHeight = enabled; return this; }
    public TaboolaWidget setItemClickEnabled(boolean enabled) { itemClickEnabled = enabled; return this; }
    public String getPlacement() { return placement; }
}
