/*
 * Wires a static native ad's view to impression tracking and click handling: prepare registers the
 * view with both helpers, clear unregisters it, and destroy also tears down the tracker. When the
 * tracker reports the view as seen, recordImpression notifies impression listeners; a click
 * notifies listeners and then opens the ad's click destination URL. prepare must run before a view
 * can report impressions or clicks.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.mopub.nativeads.ImpressionTracker;
import com.mopub.nativeads.NativeClickHandler;
import com.mopub.nativeads.StaticNativeAd;

public final class TrackedNativeAd extends StaticNativeAd {

    private final NativeClickHandler clickHandler;
    private final ImpressionTracker viewTracker;

    public TrackedNativeAd(final Context context) {
        clickHandler = new NativeClickHandler(context);
        viewTracker = new ImpressionTracker(context);
    }

    @Override
    public final void prepare(View view) {
        super.prepare(view);
        viewTracker.addView(view, this);
        clickHandler.setOnClickListener(view, this);
    }

    @Override
    public final void clear(View view) {
        super.clear(view);
        viewTracker.removeView(view);
        clickHandler.clearOnClickListener(view);
    }

    @Override
    public final void destroy() {
        super.destroy();
        viewTracker.destroy();
    }

    @Override
    public final void recordImpression(final View view) {
        notifyAdImpressed();
    }

    @Override
    public final void handleClick(final View view) {
        notifyAdClicked();
        clickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
    }
}
