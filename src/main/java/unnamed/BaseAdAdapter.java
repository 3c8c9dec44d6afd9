package unnamed;

import android.content.Context;

/** An adapter that loads one ad and shows it on its own (full screen or native). */
public abstract class BaseAdAdapter {
    /** The served ad's content (HTML). */
    protected String content;
    /** Where the adapter's events go; set by requestAd. */
    protected Callback adapterListener;

    public abstract void requestAd(Context context, Callback callback);

    public abstract void showAd(Context context);

    public abstract void destroy();

    public interface Callback {
        void onLoaded();

        void onLoadFailed();

        void onShown();

        void onShowFailed(NativeAdParams.ErrorStatus status);

        void onClicked();

        void onAdEvent(AdEvent.Data event);

        void onAdLeftApplication();

        void onClosed();

        void onExpired();
    }
}
