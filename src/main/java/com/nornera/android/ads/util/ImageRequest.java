package com.nornera.android.ads.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nornera.android.core.private_.ResultCallback2;

/**
 * Class that helps create an image request with the correct parameters to be used when loading or
 * downloading an image on an ad. Must be instantiated using {@link
 * ImageViewDownloadManager#with(Context)}.
 */
public class ImageRequest
{

    /**
     * Placeholder and error images are off by default; setting a drawable alone does not show it.
     */
    private static final boolean DEFAULT_SHOW_ERROR = false;
    private static final boolean DEFAULT_SHOW_PLACEHOLDER = false;

    private ImageView mTarget;
    private String mUrl = null;
    private Drawable mPlaceholderDrawable = null;
    private Drawable mErrorDrawable = null;
    private boolean mShowPlaceholderImage = DEFAULT_SHOW_PLACEHOLDER;
    private boolean mShowErrorImage = DEFAULT_SHOW_ERROR;
    private Context mContext;
    private ResultCallback2<Void> mListener = null;
    private boolean mMemoryCacheEnable;
    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * Memory caching is on by default. The size limits default to the display size in pixels; with
     * a null context both become Integer.MAX_VALUE, so this class imposes no limit.
     */
    ImageRequest(Context context)
    {
        mContext = context;
        mMemoryCacheEnable = true;

        if (context != null)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);

            mMaxWidth = displayMetrics.widthPixels;
            mMaxHeight = displayMetrics.heightPixels;
        }
        else
        {
            mMaxWidth = Integer.MAX_VALUE;
            mMaxHeight = Integer.MAX_VALUE;
        }
    }

    /**
     * Set an url to your request. The provided url must be a valid url and its content has to be a
     * valid bitmap.
     *
     * @param url Url for the bitmap download
     * @return the same instance of ImageRequest created by {@link ImageViewDownloadManager#with(Context)}
     * @throws IllegalArgumentException if the URL is null or empty.
     */
    public ImageRequest load(String url)
    {
        // Whitespace-only URLs are rejected too, but the URL is stored as given, untrimmed.
        if (url == null || url.trim().length() == 0)
        {
            throw new IllegalArgumentException("Url must not be empty.");
        }

        mUrl = url;
        return this;
    }

    /**
     * Set the max height to which this image should resize. Can be set in conjunction with {@link
     * #maxWidth(int)}.
     *
     * @param maxHeight max height for resizing, in pixels.
     * @return the same instance of ImageRequest created by {@link ImageViewDownloadManager#with(Context)}
     */
    public ImageRequest maxHeight(int maxHeight)
    {
        // No range check; the value is passed unchanged to the bitmap request, including zero or
        // negative values.
        mMaxHeight = maxHeight;
        return this;
    }

    /**
     * Set the max width to which this image should resize. Can be set in conjunction with {@link
     * #maxHeight(int)}.
     *
     * @param maxWidth max width for resizing, in pixels.
     * @return the same instance of ImageRequest created by {@link ImageViewDownloadManager#with(Context)}
     */
    public ImageRequest maxWidth(int maxWidth)
    {
        // No range check; the value is passed unchanged to the bitmap request, including zero or
        // negative values.
        mMaxWidth = maxWidth;
        return this;
    }

    /**
     * Set the placeholder Drawable to be used when download begins.
     *
     * @param placeholderDrawable the new image placeholder.
     * @return the same instance of ImageRequest created by {@link ImageViewDownloadManager#with(Context)}
     */
    public ImageRequest placeholderDrawable(Drawable placeholderDrawable)
    {
        // Shown only if showPlaceholderImage(true) is also set.
        mPlaceholderDrawable = placeholderDrawable;
        return this;
    }

    /**
     * Set the error Drawable to be used when download fails.
     *
     * @param errorDrawable the new image placeholder.
     * @return the same instance of ImageRequest created by {@link ImageViewDownloadManager#with(Context)}
     */
    public ImageRequest errorDrawable(Drawable errorDrawable)
    {
        // Shown only if showErrorImage(true) is also set.
        mErrorDrawable = errorDrawable;
        return this;
    }

    /**
     * Set whether to show the placeholder drawable while the image is being loaded or no image is
     * being shown at all.
     *
     * @param showPlaceholderImage if true, a placeholder will be shown.
     * @return the same instance of ImageRequest created by {@link ImageViewDownloadManager#with(Context)}
     */
    public ImageRequest showPlaceholderImage(boolean showPlaceholderImage)
    {
        mShowPlaceholderImage = showPlaceholderImage;
        return this;
    }

    /**
     * Set whether the error drawable should be displayed or no image shown at all in case of
     * errors.
     *
     * @param showErrorImage if true, an error drawable will be shown.
     * @return the same instance of ImageRequest created by {@link ImageViewDownloadManager#with(Context)}
     */
    public ImageRequest showErrorImage(boolean showErrorImage)
    {
        mShowErrorImage = showErrorImage;
        return this;
    }

    /**
     * Set the target of this request
     *
     * @param target target of the request
     * @return <code>true</code> if a download was started for the ImageView
     */
    public boolean into(ImageView target)
    {
        // Ends the chain: the other setters must be called before this, because it reads them to
        // start the work. It returns false when the view already waits for this URL, when the
        // bitmap came from the memory cache and was set at once, or when any error was caught,
        // including a missing load() call.
        this.mTarget = target;
        return ImageViewDownloadManager.downloadAndSet(this);
    }

    /**
     * Set a {@link ResultCallback2} to be called upon the result of this image-download request
     *
     * @param listener callback handler for this image download
     * @return the same instance of ImageRequest for chaining purposes
     */
    public ImageRequest listener(ResultCallback2<Void> listener)
    {
        mListener = listener;
        return this;
    }

    /**
     * Sets whether the request should be cached in memory for further use. Default is <code>true</code>
     *
     * @param memoryCacheEnabled whether the memory cache should be used or not.
     * @return the same instance of ImageRequest for chaining purposes
     */
    public ImageRequest memoryCacheEnable(boolean memoryCacheEnabled)
    {
        // When disabled, the bitmap cache is neither read nor filled for this request.
        mMemoryCacheEnable = memoryCacheEnabled;
        return this;
    }

    /**
     * Get the target ImageView of this request
     *
     * @return request target
     */
    public ImageView getImageView()
    {
        return mTarget;
    }

    /**
     * Get the max width which this request has been set to fit
     *
     * @return max width for resizing in pixels
     */
    public int getMaxWidth()
    {
        return mMaxWidth;
    }

    /**
     * Get the max height which this request has been set to fit
     *
     * @return max height for resizing in pixels
     */
    public int getMaxHeight()
    {
        return mMaxHeight;
    }

    /**
     * Get the placeholder Drawable
     *
     * @return placeholder Drawable
     */
    Drawable getPlaceholderDrawable()
    {
        return mPlaceholderDrawable;
    }

    /**
     * Get the error Drawable
     *
     * @return error Drawable
     */
    Drawable getErrorDrawable()
    {
        return mErrorDrawable;
    }

    /**
     * Boolean value indicating whether a placeholder image should be set or not
     *
     * @return true if a placeholder image should be show
     */
    boolean hasPlaceholderImage()
    {
        return mShowPlaceholderImage;
    }

    /**
     * Boolean value indicating whether an error image should be set or not
     *
     * @return true if an error image should be show
     */
    boolean hasErrorImage()
    {
        return mShowErrorImage;
    }

    protected String getUrl()
    {
        return mUrl;
    }

    protected ResultCallback2<Void> getListener()
    {
        return mListener;
    }

    protected Context getContext()
    {
        return mContext;
    }

    boolean isMemoryCacheEnabled()
    {
        return mMemoryCacheEnable;
    }
}
