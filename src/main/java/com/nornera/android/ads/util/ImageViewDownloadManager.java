/*
 * Loads bitmaps into ImageViews. with() creates an ImageRequest, and ImageRequest.into() calls
 * downloadAndSet. That method cancels any earlier load for the same view and records the URL, user
 * listener, request handle and BitmapRequestListener as tags on the view. It then either applies a
 * large-enough cached bitmap at once or starts a bitmap request. The view tags are the shared
 * state: a result is applied only while the view's URL tag still equals its URL and its listener
 * has not been cancelled. Showing and hiding are done through the view's alpha.
 */
package com.nornera.android.ads.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.nornera.android.ads.private_.ServiceLocator;
import com.nornera.android.core.R;
import com.nornera.android.core.config.ErrorReportingConfig;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.CoreError;
import com.nornera.android.core.private_.NetworkError;
import com.nornera.android.core.private_.RequestHandle;
import com.nornera.android.core.private_.ResultCallback2;
import com.nornera.android.core.util.MainQueue;

/**
 * Utility responsible for downloading and caching images which will be set on ImageView's.<br>
 * For including <b>native ad formats</b> in your app you must define how the ad's content will be
 * mapped to your app layout.<br> The layout may contain {@link android.widget.ImageView}'s, which
 * should be loaded using {@link ImageViewDownloadManager}.
 *
 * <ul> <li>To download images using this manager, one can simply call {@link #with(Context)}</li>
 * <li>To set maximum memory cache size, one can simply call {@link #setMaxMemoryCacheSize(int)}</li>
 * <li>To clear memory cache, one can simply call {@link #clearMemoryCache()}</li> </ul>
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ImageViewDownloadManager
{

    private static final String TAG = LogTags.getTag(ImageViewDownloadManager.class);

    /**
     * Each resource id is a separate key for View.setTag(int, Object), so every kind of per-view
     * state sits under its own key and none overwrites another.
     */
    private static final int TAG_KEY_URL = R.id.ilm_private_id_url;
    private static final int TAG_KEY_IS_RECYCLED = R.id.ilm_private_id_recycled;
    private static final int TAG_KEY_PLACEHOLDER = R.id.ilm_private_id_placeholder;
    private static final int TAG_KEY_REQUEST = R.id.ilm_private_id_request;
    private static final int TAG_KEY_BITMAP_REQUEST_LISTENER = R.id.ilm_private_id_request_listener;
    private static final int TAG_KEY_USER_LISTENER = R.id.ilm_private_id_user_listener;

    /**
     * Creates a bitmap request
     *
     * @param context Application context
     * @return Request to be delivered
     */
    public static ImageRequest with(Context context)
    {
        // Building the request has no side effects; nothing is loaded until into() is called on
        // it.
        return new ImageRequest(context);
    }

    /**
     * Set the maximum allowed size for this memory cache.
     *
     * @param maxSizeInBytes maximum size for the memory cache
     */
    public static void setMaxMemoryCacheSize(int maxSizeInBytes)
    {
        // The cache comes from ServiceLocator, so this limit applies to every request that uses
        // the memory cache.
        ServiceLocator.getBitmapCache().setMaxSize(maxSizeInBytes);
    }

    /**
     * Clears the current memory cache.
     */
    public static void clearMemoryCache()
    {
        // Clears the same shared cache, so later requests download again even when memory caching
        // is enabled.
        ServiceLocator.getBitmapCache().clear();
    }

    /**
     * Returns true only when a network request was started. It returns false for a repeated URL, a
     * cache hit, or any throwable. A null URL or view throws at the first comparison and is
     * reported below.
     */
    static boolean downloadAndSet(final ImageRequest request)
    {
        try
        {
            final ImageView imageView = request.getImageView();
            final String url = request.getUrl();
            ResultCallback2<Void> listener = request.getListener();

            // The URL tag is cleared only when a download result or error arrives, not on a cache
            // hit. So a repeat call while the first is pending, or after a cache hit, is ignored,
            // while a repeat after a finished download reloads.
            if (url.equals(imageView.getTag(TAG_KEY_URL)))
            {
                return false;
            }
            // Clear the image and re-measure the view before loading
            MainQueue.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    imageView.setImageDrawable(null);
                    // The view is measured with UNSPECIFIED specs; the measured size is what the
                    // cache check below compares against.
                    imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    if (request.hasPlaceholderImage())
                    {
                        displayInProgressPlaceholder(imageView, request.getPlaceholderDrawable());
                    }
                }
            });

            // Must run before the tags are overwritten, because it reads the previous request
            // handle and listener from those same tags.
            cancelPotentialDownload(imageView);

            saveUrl(imageView, url);
            saveUserListener(imageView, listener);

            // Records the view's original drawable only the first time a view is used, so later
            // calls do not replace it with a placeholder or an earlier loaded image.
            savePlaceholderIfNecessary(imageView);

            Bitmap cachedBitmap = null;
            if (request.isMemoryCacheEnabled())
            {
                cachedBitmap = ServiceLocator.getBitmapCache().get(url);
            }

            // A cached bitmap is used only if it is at least as large as the measured view. For
            // example, a 100x100 bitmap for a view measured at 200x150 fails the check and is
            // downloaded again. A view measured at 0x0 accepts any cached bitmap.
            if (cachedBitmap != null &&
                cachedBitmap.getWidth() >= imageView.getMeasuredWidth() &&
                cachedBitmap.getHeight() >= imageView.getMeasuredHeight())
            {
                // found image - no need to download
                imageView.setImageBitmap(cachedBitmap);
                // On a cache hit the user listener is called directly on the calling thread,
                // unlike the download path, which notifies through MainQueue.
                showImageView(imageView, false);
                if (listener != null)
                {
                    listener.onResult(null);
                }
            }
            else
            {
                // no image - download
                BitmapRequestListener bitmapRequestListener = new BitmapRequestListener(request, url);
                // The listener is tagged so the next call for this view can flag it as cancelled
                // through cancelPotentialDownload.
                imageView.setTag(TAG_KEY_BITMAP_REQUEST_LISTENER, bitmapRequestListener);
                // The handle is kept for cancellation. The width and height passed are the
                // request's limits, which default to the screen size or Integer.MAX_VALUE without
                // a context.
                imageView.setTag(TAG_KEY_REQUEST, ServiceLocator.getAdsRequestApi()
                        .requestBitmap(url, bitmapRequestListener, url, null, request.getImageView(), request.getMaxWidth(), request.getMaxHeight())
                );

                return true;
            }
        }
        catch (Throwable e)
        {
            // Any failure here, including a missing view or URL, is reported and the method falls
            // through to return false.
            ServiceLocator.getErrorReporter().report(TAG, e, ErrorReportingConfig.DEFAULT);
        }

        return false;
    }

    /**
     * This methods ensures (at a high probability) that the download for this ImageView is
     * cancelled.
     */
    private static void cancelPotentialDownload(ImageView imageView)
    {
        try
        {
            // A tag of an unexpected type throws ClassCastException, which the empty catch below
            // absorbs.
            final RequestHandle requestHandle = (RequestHandle) imageView.getTag(TAG_KEY_REQUEST);

            if (requestHandle != null)
            {
                // The handle is cancelled later on the main queue. The listener's flag below is
                // set at once, so a result that arrives in between is still dropped.
                MainQueue.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        requestHandle.cancel();
                    }
                });
            }

            final BitmapRequestListener bitmapRequestListener =
                    (BitmapRequestListener) imageView.getTag(TAG_KEY_BITMAP_REQUEST_LISTENER);

            if (bitmapRequestListener != null)
            {
                bitmapRequestListener.cancel();
            }
        }
        catch (Throwable e)
        {
            //Does nothing
        }
    }

    private static void saveUserListener(ImageView imageView, ResultCallback2<Void> listener)
    {
        imageView.setTag(TAG_KEY_USER_LISTENER, listener);
    }

    /**
     * Saves url in {@link #TAG_KEY_URL} so that, when a download finishes, it can be checked that
     * this ImageView is still waiting for that image.
     */
    private static void saveUrl(ImageView imageView, String url)
    {
        imageView.setTag(TAG_KEY_URL, url);
    }

    /**
     * Saves the current ImageView's placeholder Drawable inside imageView's {@link #TAG_KEY_PLACEHOLDER}
     */
    private static void savePlaceholderIfNecessary(ImageView imageView)
    {
        try
        {
            // The recycled flag marks that the original drawable has already been captured for
            // this view.
            boolean savedRecycleState = imageView.getTag(TAG_KEY_IS_RECYCLED) != null;

            if (!savedRecycleState)
            {
                imageView.setTag(TAG_KEY_IS_RECYCLED, true);
                Drawable drawable = imageView.getDrawable();
                if (drawable != null)
                {
                    // The drawable's constant state is stored rather than the drawable itself, and
                    // only when the view had one.
                    imageView.setTag(TAG_KEY_PLACEHOLDER, drawable.getConstantState());
                }
            }
        }
        catch (Throwable e)
        {
            //Does nothing
        }
    }

    /**
     * Sets the placeholder and makes the view opaque. If that throws, the view is made fully
     * transparent instead.
     */
    private static void displayInProgressPlaceholder(final ImageView imageView,
                                                     final Drawable placeholder)
    {
        MainQueue.execute(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    imageView.setImageDrawable(placeholder);

                    // Now that we have a placeholder, show the actual imageview
                    showImageView(imageView, false);
                }
                catch (Throwable e)
                {
                    hideImageView(imageView, false);
                }
            }
        });
    }

    /**
     * Shows the error drawable at full alpha when hasErrorImage is set. Otherwise, or if setting
     * it throws, the view is made fully transparent.
     */
    private static void displayErrorPlaceholderIfExists(final ImageRequest request)
    {
        MainQueue.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ImageView imageView = request.getImageView();

                    if (request.hasErrorImage())
                    {
                        imageView.setImageDrawable(request.getErrorDrawable());
                        showImageView(imageView, false);
                    }
                    else
                    {
                        hideImageView(imageView, false);
                    }
                }
                catch (Throwable e)
                {
                    hideImageView(request.getImageView(), false);
                }
            }
        });
    }

    /**
     * Helper method to show a certain image view.
     *
     * @param view            the image view.
     * @param withAnimation   Indicates whether the view should be displayed with a fade in
     *                        animation.
     */
    private static void showImageView(ImageView view, boolean withAnimation)
    {
        // The animated path cancels any running animation and resets alpha to 0 before fading to
        // 1, so the fade always starts from invisible.
        if (withAnimation)
        {
            ViewPropertyAnimator mAnimator = view.animate();
            mAnimator.cancel();
            view.setAlpha(0.0f);
            mAnimator.alpha(1.0f).start();
        }
        else
        {
            view.setAlpha(1.0f);
        }
    }

    /**
     * Helper method to hide a certain image view.
     *
     * @param view            the image view.
     * @param withAnimation   Indicates whether the view should be hidden with a fade out
     *                        animation.
     */
    private static void hideImageView(ImageView view, boolean withAnimation)
    {
        // The animated fade starts from the view's current alpha, unlike showImageView, which
        // first resets it.
        if (withAnimation)
        {
            ViewPropertyAnimator mAnimator = view.animate();
            mAnimator.cancel();
            mAnimator.alpha(0.0f).start();
        }
        else
        {
            view.setAlpha(0.0f);
        }
    }

    /**
     * The listener is read from the view tag when the runnable runs, so it is the listener of the
     * latest request on that view, not necessarily the one whose download failed.
     */
    private static void notifyRequestFailure(final ImageView imageView, final CoreError error)
    {
        MainQueue.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ResultCallback2<Void> resultCallback =
                        (ResultCallback2<Void>) imageView.getTag(TAG_KEY_USER_LISTENER);
                if (resultCallback != null)
                {
                    resultCallback.onError(error);
                }
            }
        });
    }

    /**
     * Like notifyRequestFailure, this uses whichever user listener is tagged on the view at run
     * time.
     */
    private static void notifyRequestFinished(final ImageView imageView)
    {
        MainQueue.execute(new Runnable()
        {
            @Override
            public void run()
            {
                ResultCallback2<Void> resultCallback =
                        (ResultCallback2<Void>) imageView.getTag(TAG_KEY_USER_LISTENER);
                if (resultCallback != null)
                {
                    resultCallback.onResult(null);
                }
            }
        });
    }

    /**
     * One instance per download, bound to the request and the URL it was started for. It is
     * flagged as cancelled when a newer request for the same view arrives.
     */
    static class BitmapRequestListener implements ResultCallback2<Bitmap>
    {


        private final ImageRequest request;
        private final String url;
        /**
         * Checked when the result arrives and again inside the main-queue runnable, so a
         * cancellation that lands between delivery and display still prevents the bitmap being
         * set.
         */
        private boolean cancelled;

        BitmapRequestListener(ImageRequest request, String url)
        {
            this.request = request;
            this.url = url;

            cancelled = false;
        }

        @Override
        public void onResult(final Bitmap bitmap)
        {
            if (cancelled)
            {
                return;
            }

            try
            {
                final ImageView imageView = request.getImageView();
                // A stale result, whose view now has no URL tag or a different URL, is discarded
                // without caching or notifying.
                if (imageView == null ||
                    (imageView.getTag(TAG_KEY_URL) == null
                     || !imageView.getTag(TAG_KEY_URL).equals(url)))
                {
                    return;
                }
                // Clearing the tag lets a later into() with the same URL pass the duplicate check
                // and load again.
                imageView.setTag(TAG_KEY_URL, null);
                if(request.isMemoryCacheEnabled()){
                    // The bitmap is cached before it is displayed, and only when the request
                    // allows memory caching.
                    ServiceLocator.getBitmapCache().put(url, bitmap);
                }

                MainQueue.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (cancelled)
                        {
                            return;
                        }

                        try
                        {
                            imageView.setImageBitmap(bitmap);
                            showImageView(imageView, false);
                        }
                        catch (Throwable e)
                        {
                            // If setting the bitmap fails, the error drawable is shown and the
                            // listener gets onError instead of onResult.
                            displayErrorPlaceholderIfExists(request);
                            notifyRequestFailure(imageView, new CoreError("Unhandled error in ImageView loading", e));
                            return;
                        }

                        // The listener receives onResult here only when setting the bitmap
                        // succeeded.
                        notifyRequestFinished(imageView);
                    }
                });
            }
            catch (Throwable e)
            {
                // Failures before display, such as a tag lookup or a cache put, also show the
                // error drawable, notify the listener, and are reported.
                final ImageView imageView = request.getImageView();
                if (null != imageView)
                {
                    displayErrorPlaceholderIfExists(request);
                    notifyRequestFailure(imageView, new CoreError("Unhandled error in ImageView loading", e));
                    ServiceLocator.getErrorReporter().report(TAG, e, ErrorReportingConfig.DEFAULT);
                }
            }
        }

        @Override
        public void onError(CoreError error)
        {
            if (cancelled)
            {
                return;
            }

            // Only network errors are sent to the error reporter; every other error reaches the
            // listener only.
            if (error instanceof NetworkError && null != request)
            {
                ServiceLocator.getErrorReporter().report(TAG, error, ErrorReportingConfig.DEFAULT);
            }
            if (null != request)
            {
                ImageView imageView = request.getImageView();
                // The URL tag is cleared only if it still holds this listener's URL, so a newer
                // request's URL stays in place.
                if (imageView != null && url.equals(imageView.getTag(TAG_KEY_URL)))
                {
                    imageView.setTag(TAG_KEY_URL, null);
                }
                // The error drawable and listener notification run whether or not the tag matched,
                // as long as this listener was not cancelled.
                displayErrorPlaceholderIfExists(request);
                notifyRequestFailure(request.getImageView(), error);
            }
        }

        /**
         * Sets the flag only; the network request itself is stopped through the handle in
         * cancelPotentialDownload.
         */
        private void cancel()
        {
            cancelled = true;
        }
    }
}
