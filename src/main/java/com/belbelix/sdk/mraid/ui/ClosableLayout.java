/*
 * A FrameLayout that inflates a layout containing a close button and a content frame. It places a
 * supplied view into that frame at full size and forwards close-button clicks to a Listener.
 * build() chains construction, addContent and setListener, but the content and listener can also
 * be set later. A click that arrives before any listener is set does nothing.
 */
package com.belbelix.sdk.mraid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.belbelix.sdk.mraid.MRAIDAssets;
import com.belbelix.sdk.mraid.R;

public class ClosableLayout extends FrameLayout implements View.OnClickListener {


    public interface Listener {


        void onCloseClicked();
    }


    private final ImageButton close;
    private final FrameLayout contentHolder;

    private Listener listener;


    public static ClosableLayout build(Context context, View v, Listener l) {
        final ClosableLayout closableLayout = new ClosableLayout(context);
        closableLayout.addContent(v);
        closableLayout.setListener(l);
        return closableLayout;
    }


    public ClosableLayout(Context context) {
        super(context);

        inflate(context, R.layout.avo_mraid_closable, this);

        this.close = (ImageButton) this.findViewById(R.id.close);
        this.close.setOnClickListener(this);


        Drawable buttonDrawable =
                MRAIDAssets.getDrawableFromBase64(getResources(), MRAIDAssets.NEW_CLOSE_IN_BASE_64);

        Drawable buttonPressedDrawable =
                MRAIDAssets.getDrawableFromBase64(getResources(), MRAIDAssets.NEW_CLOSE_PRESSED_IN_BASE_64);

        // The state list shows the pressed image while state_pressed is set; the negated attribute
        // matches the not-pressed case. Because the two states exclude each other, the order in
        // which they are added does not change which image is chosen.
        StateListDrawable states = new StateListDrawable();

        states.addState(new int[]{-android.R.attr.state_pressed}, buttonDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, buttonPressedDrawable);

        close.setImageDrawable(states);

        // The lookup runs after inflate so the frame exists. It is null if the layout lacks
        // R.id.content, which is why addContent, clearContent and removeAllViews check for null
        // first.
        this.contentHolder = (FrameLayout) this.findViewById(R.id.content);
    }


    public void addContent(final View content) {
        if (this.contentHolder != null) {
            this.contentHolder.addView(content, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Removes only the hosted content and keeps the close button in place.
     */
    public void clearContent() {
        if (this.contentHolder != null)
            this.contentHolder.removeAllViews();
    }


    @Override
    public void removeAllViews() {
        if (this.contentHolder != null)
            this.contentHolder.removeAllViews();

        super.removeAllViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onCloseClicked();
        }
    }
}
