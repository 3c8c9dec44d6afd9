package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

final class MraidWebViewClient extends WebViewClient {

    final MraidWebView adView;
    final boolean isInterstitial;
    /**
     * Within this class, it is used only to tag the T6 timing record when the ready script is
     * injected.
     */
    final String adUnitId;

    MraidWebViewClient(MraidWebView mraidWebView, boolean isInterstitial, String adUnitId) {
        super();
        this.adView = mraidWebView;
        this.isInterstitial = isInterstitial;
        this.adUnitId = adUnitId;
    }


    @Override
    public void onLoadResource(final WebView view, final String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        int[] screenLocation = MraidWebView.getScreenLocation(adView);
        // Without a placement type, no ready script is injected and no timing is recorded.
        if (adView.placementType != null) {
            String mraidState = adView.baseUrl;
            String placement = adView.placementType.toString();
            final String adType = placement.toLowerCase();
            int screenWidth = (int) adView.screenWidth;
            int screenHeight = (int) adView.screenHeight;
            int defaultWidth = view.getWidth();
            int defaultHeight = view.getHeight();
            int leftMargin = screenLocation[0];
            int topMargin = screenLocation[1];

            // All sizes and margins are converted from pixels to dp before they go into the
            // script, matching the dp units the page uses for resize.
            screenWidth = (int) MraidUtils.pixelsToDp(screenWidth, adView.activity);
            screenHeight = (int) MraidUtils.pixelsToDp(screenHeight, adView.activity);
            defaultWidth = (int) MraidUtils.pixelsToDp(defaultWidth, adView.activity);
            defaultHeight = (int) MraidUtils.pixelsToDp(defaultHeight, adView.activity);
            leftMargin = (int) MraidUtils.pixelsToDp(leftMargin, adView.activity);
            topMargin = (int) MraidUtils.pixelsToDp(topMargin, adView.activity);

            // Each placeholder in the ON_READY script is replaced by its value. %STATE takes the
            // view's baseUrl and becomes the text "null" if baseUrl is null.
            String script = MraidEvent.ON_READY.script
                    .replace("%AD_UNIT", adType)
                    .replace("%MAX_WIDTH", String.valueOf(screenWidth))
                    .replace("%MAX_HEIGHT", String.valueOf(screenHeight))
                    .replace("%WIDTH", String.valueOf(defaultWidth))
                    .replace("%HEIGHT", String.valueOf(defaultHeight))
                    .replace("%LEFT_MARGIN", String.valueOf(leftMargin))
                    .replace("%TOP_MARGIN", String.valueOf(topMargin))
                    .replace("%STATE", String.valueOf(mraidState));

            // The javascript: prefix makes loadUrl run the script in the loaded page instead of
            // navigating away.
            String jsonData = "javascript:" + script;

            adView.loadUrl(jsonData);
            // T6 is stamped with the current wall-clock time just after the ready script is sent.
            AdTimings.recordTiming(adView.adType, adUnitId, TimingStep.T6, System.currentTimeMillis());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The legacy callback passes the error code and failing URL to the state listener's
        // onPropertiesChanged.
        adView.stateListener.onPropertiesChanged(errorCode, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        new StringBuilder("onReceivedError").append(error.toString());
        super.onReceivedError(view, request, error);
        // A main-frame error is already reported by the legacy callback through the super call.
        // Every other failed request is reported here, always with 0 instead of the error's own code.
        if (!request.isForMainFrame()) {
            adView.stateListener.onPropertiesChanged(0, request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        new StringBuilder("onReceivedHttpError").append(errorResponse.toString());
        // HTTP error responses only get the default handling; the state listener is not told about
        // them.
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        int code;
        // Known primary errors keep their SslError code; any other value appears as -1 in the
        // report.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                code = SslError.SSL_NOTYETVALID;
                break;
            case SslError.SSL_EXPIRED:
                code = SslError.SSL_EXPIRED;
                break;
            case SslError.SSL_IDMISMATCH:
                code = SslError.SSL_IDMISMATCH;
                break;
            case SslError.SSL_UNTRUSTED:
                code = SslError.SSL_UNTRUSTED;
                break;
            default:
                code = -1;
        }
        // The request is cancelled for every SSL error, so the page never loads over a connection
        // with a certificate error.
        handler.cancel();
        // A new Exception supplies a stack trace for the report. The report also carries the code,
        // the SslError's text, the ad type and the view's current URL.
        ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
        errorBuilder.message = "onReceivedSslError:" + code + " " + error;
        errorBuilder.adType = adView.adType;
        errorBuilder.url = view.getUrl();
        errorBuilder.build().report();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mraid://")) {
            MraidCallback mraidCallback = new MraidCommandHandler(adView);
            URI uri;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                MraidBridge.fireError(adView, "MRAID command url invalid", url);
                // Consume all mraid:// URLs
                return true;
            }
            if ("mraid".equals(uri.getScheme())) {
                String host = uri.getHost();
                MraidCommand command = MraidCommand.fromString(host);
                if (command == MraidCommand.UNKNOWN) {
                    MraidBridge.fireError(adView, "MRAID command unknown", host);
                    return true;
                }
                Map<String, String> queryValues = new HashMap<>();
                // Unregistered parameters must be allowed, or the sanitizer would drop every query
                // value. If a parameter appears twice, the map keeps its last value.
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
                sanitizer.setAllowUnregisteredParamaters(true);
                sanitizer.parseUrl(url);
                for (UrlQuerySanitizer.ParameterValuePair pair : sanitizer.getParameterList()) {
                    queryValues.put(pair.mParameter, pair.mValue);
                }
                try {
                    new StringBuilder("RUN - ").append(command.commandName);
                    // Commands map to callbacks as follows: CLOSE calls onReady, SHRINK calls
                    // onClose, EXPAND_WEBVIEW calls onOpen, USE_CUSTOM_CLOSE calls
                    // onVisibilityChanged, OPEN calls onError and PLAY_VIDEO calls onPlayVideo2.
                    switch (command) {
                        case CLOSE:
                            mraidCallback.onReady();
                            break;
                        case SHRINK:
                            mraidCallback.onClose();
                            break;
                        case RESIZE:
                            Integer width = MraidUtils.parseInteger(queryValues.get("width"));
                            Integer height = MraidUtils.parseInteger(queryValues.get("height"));
                            Integer offsetX = MraidUtils.parseInteger(queryValues.get("offsetX"));
                            Integer offsetY = MraidUtils.parseInteger(queryValues.get("offsetY"));
                            // All four resize numbers are required. If parseInteger returns null
                            // for any of them, the command throws and the catch below reports the
                            // error to the page.
                            if (width == null || height == null || offsetX == null || offsetY == null) {
                                throw new Exception("Attempted  to call Resize without all required parameters");
                            }
                            String closePosition = queryValues.get("customClosePosition");
                            // A missing close position defaults to top-right, and allowOffscreen
                            // defaults to true.
                            if (closePosition == null) {
                                closePosition = "top-right";
                            }
                            mraidCallback.onResize(width.intValue(), height.intValue(), offsetX.intValue(), offsetY.intValue(), closePosition, MraidUtils.parseBoolean(queryValues.get("allowOffscreen"), true));
                            break;
                        case EXPAND_WEBVIEW:
                            // The url may be absent, which onOpen treats as expanding in place.
                            // shouldUseCustomClose defaults to false.
                            mraidCallback.onOpen(queryValues.get("url"), MraidUtils.parseBoolean(queryValues.get("shouldUseCustomClose"), false));
                            break;
                        case USE_CUSTOM_CLOSE:
                            mraidCallback.onVisibilityChanged(MraidUtils.parseBoolean(queryValues.get("shouldUseCustomClose"), false));
                            break;
                        case OPEN:
                            String openUrl = queryValues.get("url");
                            if (TextUtils.isEmpty(openUrl)) {
                                throw new Exception("Attempted  to call Open without URL");
                            }
                            mraidCallback.onError(openUrl);
                            break;
                        case SET_ORIENTATION_PROPERTIES:
                            // forceOrientation maps portrait to 1, landscape to 0, and anything
                            // else, including no value, to -1.
                            mraidCallback.onOrientationChanged(MraidUtils.parseBoolean(queryValues.get("allowOrientationChange"), false), "portrait".equals(queryValues.get("forceOrientation")) ? 1 : "landscape".equals(queryValues.get("forceOrientation")) ? 0 : -1);
                            break;
                        case PLAY_VIDEO:
                            mraidCallback.onPlayVideo2(queryValues.get("videoUrl"));
                            break;
                        case STORE_PICTURE:
                            String pictureUrl = queryValues.get("pictureUrl");
                            ImageSaver imageSaver = new ImageSaver(adView.getContext());
                            ImageSaver.SaveCallback saveCallback = new ErrorCallback(adView, command);
                            // Without permission to write external storage, the save fails at once
                            // through the callback. With it, an Activity context first asks the
                            // user, and any other context starts the download immediately.
                            if (!(imageSaver.context.getApplicationContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                                saveCallback.onFailure("Store picture is not supported");
                                break;
                            } else if (imageSaver.context instanceof Activity) {
                                Context context = imageSaver.context;
                                new AlertDialog.Builder(context).setTitle("Save Image").setMessage("Download image to Picture gallery?").setNegativeButton("Cancel", null).setPositiveButton("Ok", new SaveDialogClickListener(imageSaver, context, pictureUrl, saveCallback)).setCancelable(true).show();
                            } else {
                                new StringBuilder("Downloading image ").append(pictureUrl).append("...");
                                imageSaver.saveImageAsync(imageSaver.context, pictureUrl, saveCallback);
                            }
                            break;
                        case CREATE_CALENDAR_EVENT:
                            CalendarHelper.createCalendarEvent(adView.getContext(), queryValues);
                            break;
                        case LOG:
                            queryValues.get("msg").replaceAll("_", " ");
                            break;
                        case UNKNOWN:
                            throw new Exception("Unspecified MRAID Javascript command");

                    }
                } catch (Exception e) {
                    // Any exception from a command, including the ones thrown for missing
                    // parameters, is sent to the page with its message and the command name
                    // instead of leaving the WebView callback.
                    MraidBridge.fireError(adView, e.getMessage(), command.toString());
                }
            }
            return true;
        } else {
            // Once a pending expand is marked, later non-MRAID navigations are blocked without
            // reaching the listener.
            if (adView.pendingExpand) {
                return true;
            }
            // The URL and its shouldLoadInline verdict go to the state listener; the WebView
            // itself never navigates to it.
            MraidWebView.markPendingExpand(adView);
            adView.stateListener.onLoadComplete(url, MraidWebView.shouldLoadInline(url));
            return true;
        }
    }

}
