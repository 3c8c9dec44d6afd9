package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class MraidCommandHandler implements MraidCallback {

    final MraidWebView adView;

    MraidCommandHandler(MraidWebView mraidWebView) {
        this.adView = mraidWebView;
    }

    @Override
    public void onReady() {
        adView.stateListener.onReady();
    }

    @Override
    public void onError(String url) {
        // MraidWebViewClient routes the OPEN command here. The URL goes to the state listener
        // together with shouldLoadInline's verdict, and then the ad view is closed.
        adView.stateListener.onLoadComplete(url, MraidWebView.shouldLoadInline(url));
        MraidWebView.performClose(adView, adView);
    }

    @Override
    public void onVisibilityChanged(boolean pendingClose) {
        // Set by the USE_CUSTOM_CLOSE command. While it is true, both expand paths skip creating
        // the default close button.
        adView.pendingClose = pendingClose;
    }

    @Override
    public void onOrientationChanged(boolean shouldLock, int requestedOrientation) {
        // The value is 1, 0 or -1, as MraidWebViewClient maps it from forceOrientation.
        // applyOrientation takes its arguments in the opposite order.
        adView.applyOrientation(requestedOrientation, shouldLock);
    }

    @Override
    public void onClose() {
        // The close callback is optional; when none is set, this command does nothing.
        if (adView.closeCallback != null) {
            adView.closeCallback.onClose();
        }
    }

    @Override
    public void onOpen(String url, boolean isURI) {
        // No URL means expand the current ad in place. A URL means load that page into a separate
        // expanded web view.
        if (TextUtils.isEmpty(url)) {
            new StringBuilder("expanding to : ").append((int) adView.screenWidth).append(" x ").append((int) adView.screenHeight);
            // The state is switched first, and performClose then runs on the ad view before
            // CenterViewRunnable adds it back to the activity content.
            adView.state = MraidWebView.ViewState.EXPANDED;
            MraidWebView.performClose(adView, adView);
            adView.setBackgroundColor(Color.TRANSPARENT);
            // Stores the view's right and bottom coordinates as width and height. For example, a
            // 320x50 px view at its parent's origin stores 320x50.
            adView.defaultLayoutParams = new RelativeLayout.LayoutParams(adView.getRight(), adView.getBottom());
            // Posted so the view is added, centered and full size, to the activity content on the
            // main thread.
            new Handler(Looper.getMainLooper()).post(new CenterViewRunnable(adView, adView));

            // The screen size is refreshed before it is reported to the page through
            // notifySizeChanged.
            adView.updateScreenSize();
            if (!isURI && !adView.pendingClose) {
                adView.createCloseButton();
            }
            adView.notifySizeChanged((int) adView.screenWidth, (int) adView.screenHeight);
            // While expanded, this listener keeps the reported size current. It acts only when the
            // configuration orientation differs from lastOrientation.
            adView.orientationListener = new OrientationChangeListener(adView, adView.activity);
            adView.orientationListener.enable();
        } else {
            // The expanded view shares the activity, container, ad type and content id with the ad
            // view and starts in EXPANDED_TO_URL. Its close callback, CloseListener2, closes the
            // original ad view.
            adView.expandedWebView = new MraidWebView(adView.activity, adView.parentContainer, adView.adType, "expanded", MraidWebView.ViewState.EXPANDED_TO_URL, adView.contentId, new CloseListener2(adView), true, adView.stateListener);
            adView.defaultLayoutParams = new RelativeLayout.LayoutParams(adView.getRight(), adView.getBottom());
            // A download starts only if none exists or the previous one has finished, so repeated
            // expand calls are ignored while a page is still loading.
            if (adView.listener == null || adView.listener.getStatus() == AsyncTask.Status.FINISHED) {
                adView.listener = (ImageLoader4.PageDownloadTask) new ImageLoader4.PageDownloadTask(url, new ExpandUrlCallback(adView, isURI)).execute(new Void[0]);
            }
        }
        // Fired in both branches, so in the URL branch the page hears "expanded" before the
        // download has finished.
        MraidBridge.fireStateChanged(adView, "expanded");
    }

    @Override
    public void onPlayVideo2(String url) {
        new StringBuilder("onPlayVideo(").append(url).append(")");
        Uri videoUri = Uri.parse(url);
        String scheme = videoUri.getScheme();
        // Only http and https URLs are opened. Any other scheme, or none at all, throws, and
        // MraidWebViewClient reports the exception message to the page as an MRAID error.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Unsupported video URL scheme");
        }
        // Sent as a browsable VIEW intent, so the system chooses which app opens the URL.
        Intent intent = new Intent("android.intent.action.VIEW", videoUri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        adView.activity.startActivity(intent);
    }

    @Override
    public void onResize(int width, int height, int offsetX, int offsetY, String customClosePosition, boolean allowOffscreen) {
        Rect closeButtonRect;
        new StringBuilder("resizing to : ").append(width).append(" x ").append(height);
        // isReady is true when no resize has yet saved defaultLayoutParams. The first resize saves
        // them and clears the flag, and a rejected resize puts the flag back.
        boolean layoutSavedHere = adView.isReady;
        if (adView.isReady) {
            adView.defaultLayoutParams = new RelativeLayout.LayoutParams(adView.getRight(), adView.getBottom());
            adView.isReady = false;
        }
        int[] absolutePos = new int[2];
        adView.getLocationOnScreen(absolutePos);
        // The page gives sizes and offsets in dp; they are converted to pixels before any bounds
        // are computed.
        int widthPx = MraidUtils.dpToPixels(adView.activity, width);
        int heightPx = MraidUtils.dpToPixels(adView.activity, height);
        offsetX = MraidUtils.dpToPixels(adView.activity, offsetX);
        offsetY = MraidUtils.dpToPixels(adView.activity, offsetY);
        // The new bounds are the view's screen position shifted by the offsets. For example, a
        // view at (0, 100) with offset (10, 20) and size 300x250 px gives (10, 120)-(310, 370).
        Rect newBounds = new Rect(absolutePos[0] + offsetX, absolutePos[1] + offsetY, absolutePos[0] + offsetX + widthPx, absolutePos[1] + offsetY + heightPx);
        if (!allowOffscreen) {
            closeButtonRect = new Rect(0, 0, adView.activity.getWindowManager().getDefaultDisplay().getWidth(), adView.activity.getWindowManager().getDefaultDisplay().getHeight());
            // If the rectangle is larger than the display, isReady is restored and the page still
            // gets a "resized" event, but the layout does not change.
            if (newBounds.width() > closeButtonRect.width() || newBounds.height() > closeButtonRect.height()) {
                adView.isReady = layoutSavedHere;
                MraidBridge.fireStateChanged(adView, "resized");
                return;
            }
            // Clamps the top-left corner so the rectangle stays on the display. For example, on a
            // 1080 px wide display, a 300 px wide rectangle at left 900 moves to left 780.
            newBounds.offsetTo(Math.max(closeButtonRect.left, Math.min(newBounds.left, closeButtonRect.right - newBounds.width())), Math.max(closeButtonRect.top, Math.min(newBounds.top, closeButtonRect.bottom - newBounds.height())));
        }
        int gravity;
        Rect closeButtonSize = new Rect();
        // The close button is a transparent 50x50 px area with a click listener and no image.
        int closeButtonMargin = 50;
        adView.closeButton = new ImageView(adView.activity);
        adView.closeButton.setBackgroundColor(Color.TRANSPARENT);
        adView.closeButton.setOnClickListener(new CloseButtonClickListener(adView));
        RelativeLayout closeButtonLayout = new RelativeLayout(adView.activity);
        closeButtonLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams closeButtonLayoutParam = new RelativeLayout.LayoutParams(closeButtonMargin, closeButtonMargin);
        if (TextUtils.isEmpty(customClosePosition)) {
            // An unknown position falls back to top-right.
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (customClosePosition.equals("top-left")) {
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (customClosePosition.equals("top-right")) {
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (customClosePosition.equals("center")) {
            closeButtonLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (customClosePosition.equals("bottom-left")) {
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (customClosePosition.equals("bottom-right")) {
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (customClosePosition.equals("top-center")) {
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (customClosePosition.equals("bottom-center")) {
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeButtonLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        closeButtonLayout.addView(adView.closeButton, closeButtonLayoutParam);
        // The same position strings are mapped again, this time to Gravity flags, so the button's
        // on-screen rectangle can be computed inside the new bounds.
        if (TextUtils.isEmpty(customClosePosition)) {
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (customClosePosition.equals("top-left")) {
            gravity = Gravity.TOP | Gravity.LEFT;
        } else if (customClosePosition.equals("top-right")) {
            gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (customClosePosition.equals("center")) {
            gravity = Gravity.CENTER;
        } else if (customClosePosition.equals("bottom-left")) {
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (customClosePosition.equals("bottom-right")) {
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (customClosePosition.equals("top-center")) {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (customClosePosition.equals("bottom-center")) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            gravity = Gravity.TOP | Gravity.RIGHT;
        }
        // closeButtonSize receives the 50x50 rectangle that this gravity places in newBounds. For
        // example, top-right in (10,120)-(310,370) gives (260,120)-(310,170).
        Gravity.apply(gravity, 50, 50, newBounds, closeButtonSize);
        // The activity's content area. Its screen rectangle, held in closeButtonRect, is used both
        // for the visibility check and as the origin for the margins.
        ViewGroup decorView = (ViewGroup) adView.activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int[] decorViewPos = new int[2];
        decorView.getLocationOnScreen(decorViewPos);
        closeButtonRect = new Rect();
        closeButtonRect.set(decorViewPos[0], decorViewPos[1], decorViewPos[0] + decorView.getWidth(), decorViewPos[1] + decorView.getHeight());
        // The resize is applied only when the close button lies fully inside both the content area
        // and the new bounds. Otherwise only isReady is restored and nothing moves.
        if (closeButtonRect.contains(closeButtonSize) && newBounds.contains(closeButtonSize)) {
            adView.addView(closeButtonLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(newBounds.width(), newBounds.height());
            // Margins are measured from the content area. For example, bounds at (10, 120) with
            // the content area at (0, 75) give margins of 10 and 45.
            layoutParams.leftMargin = newBounds.left - closeButtonRect.left;
            layoutParams.topMargin = newBounds.top - closeButtonRect.top;

            adView.state = MraidWebView.ViewState.RESIZED;
            // performClose runs on the ad view before it is added back to the activity content
            // with the new size and position.
            MraidWebView.performClose(adView, adView);
            adView.activity.addContentView(adView, layoutParams);
        } else {
            adView.isReady = layoutSavedHere;
        }
        // Fired whether or not the layout changed.
        MraidBridge.fireStateChanged(adView, "resized");
    }
}
