package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

/** An adapter that loads one ad and shows it inside a container view. */
public abstract class AdAdapter {
    /** The served ad's display flags. */
    protected ExpandProperties adType = new ExpandProperties(null);
    /** The served ad's content (HTML). */
    protected String content;

    public abstract void requestAd(Context context, Callback callback, AdRequestParams.Options options);

    public abstract void showAd(RelativeLayout adContainer, AdViewParams.DisplayOptions options);

    public abstract long getTimeout();

    public abstract int getBannerType();

    public abstract void destroy();

    public interface Callback {
        void onLoaded();

        void onLoadFailed();

        void onShown();

        void onShowFailed();

        void onClicked();

        void onAdLeftApplication();

        void onResize(int width, int height);

        void onResized(int width, int height, boolean isPercentWidth);

        void onExpanded();

        void onCollapsed();

        void onUnload();
    }
}
