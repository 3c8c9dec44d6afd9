package unnamed;

import android.widget.ImageView;

/** Posted to the main thread by NativeAdView.clearImage: removes the shown image. */
final class ClearImageRunnable implements Runnable {
    private final NativeAdView view;

    ClearImageRunnable(NativeAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.imageView instanceof ImageView) ((ImageView) view.imageView).setImageDrawable(null);
    }
}
