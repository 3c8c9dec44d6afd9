/*
 * Renders the controller's current ad into its web view when run. It does nothing if there is no
 * ad, logs a user error if the web view is missing or destroyed, and otherwise records the ad on
 * the web view and either loads a blank page for an empty ad or applies per-ad WebView setup and
 * settings before loading content by ad kind. HTML ads get their markup with the placement
 * injected; VAST ads render their companion resource according to its type. Each settings change
 * is handed to the web view's runSafely, and a failure in the settings step is logged without
 * stopping the content load.
 */
package unnamed;

import android.os.Build;
import android.webkit.URLUtil;
import android.webkit.WebSettings;

final class AdRenderRunnable
implements Runnable {
    final AdViewController adView;

    @Override
    public final void run() {
        // With no current ad the runnable does nothing at all, not even a log line.
        if (this.adView.currentAd != null) {
            // A null web view falls through to the user error at the end, which goes through the
            // SDK's logger rather than the controller's.
            if (this.adView.adWebView != null) {
                this.adView.logger.debug("AppLovinAdView", "Rendering advertisement ad for #" + this.adView.currentAd.getAdIdNumber() + " over placement: \"" + this.adView.placement + "\"...");
                // The controller's static applySize receives the web view and the ad's size before
                // any content is loaded.
                AdViewController.applySize(this.adView.adWebView, this.adView.currentAd.getSize());
                // The web view, ad and placement are copied to locals; everything below uses these
                // snapshots instead of rereading the controller.
                AdWebView4 webView = this.adView.adWebView;
                Ad ad = this.adView.currentAd;
                String placement = this.adView.placement;
                if (!webView.destroyed) {
                    // The ad is recorded on the web view before any loading, including for an
                    // empty ad; a destroyed web view never gets it.
                    webView.currentAd = ad;
                    try {
                        if (ad instanceof EmptyAd) {
                            // An empty ad loads a bare HTML document with base URL "/" and returns
                            // before any per-ad setup or settings are applied.
                            webView.loadDataWithBaseURL("/", "<html><head></head><body></body></html>", "text/html", null, "");
                            webView.logger.debug("AdWebView", "Empty ad rendered");
                            return;
                        }
                        // Any ad that is not an EmptyAd must be an AdBase; otherwise the cast
                        // throws and the outer catch logs the failure with the placement.
                        AdBase fullAd = (AdBase)ad;
                        try {
                            // Generic web view setup runs when the SDK setting forces it or when
                            // the ad itself asks for it.
                            if ((Boolean)new SettingsReader(webView.sdk).settingsManager.get(SdkSetting.FORCE_WEBVIEW_SETUP) || fullAd.shouldApplyWebViewSetup()) {
                                webView.runSafely(new WebViewSetupRunnable(webView));
                            }
                            // Ad-specific setup is only requested on API 17 or higher.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                webView.runSafely(new AdSpecificSetupRunnable(webView, fullAd));
                            }
                            // Debugging is enabled only on KitKat or later and only when the ad
                            // asks for it.
                            if (ApiLevels.isAtLeastKitKat() && fullAd.shouldEnableWebViewDebugging()) {
                                webView.runSafely(new WebViewDebuggingRunnable(webView));
                            }
                            WebViewSettingsConfig settingsConfig = fullAd.getWebViewSettings();
                            // Without a settings object every per-key step below is skipped and
                            // the web view keeps its current settings.
                            if (settingsConfig != null) {
                                WebSettings.PluginState pluginState;
                                // flag is reused for every boolean key; it is never null when cast
                                // because the null case is checked first.
                                Object flag;
                                WebSettings webSettings = webView.getSettings();
                                String settingValue = JsonUtils4.getString(settingsConfig.json, "plugin_state", null, settingsConfig.sdk);
                                // plugin_state is matched case-insensitively, so "On_Demand" maps
                                // to ON_DEMAND; an unknown value such as "auto", or a missing key,
                                // leaves pluginState null and nothing is applied.
                                if (StringUtils.isValidString(settingValue)) {
                                    if ("on".equalsIgnoreCase(settingValue)) {
                                        pluginState = WebSettings.PluginState.ON;
                                    } else if ("on_demand".equalsIgnoreCase(settingValue)) {
                                        pluginState = WebSettings.PluginState.ON_DEMAND;
                                    } else if ("off".equalsIgnoreCase(settingValue)) {
                                        pluginState = WebSettings.PluginState.OFF;
                                    } else {
                                        pluginState = null;
                                    }
                                } else {
                                    pluginState = null;
                                }
                                if (pluginState != null) {
                                    webView.runSafely(new PluginStateRunnable(webView, webSettings, pluginState));
                                }
                                // Each boolean key is applied only when present; for example
                                // {"allow_file_access": false} disables file access, while an
                                // absent key leaves that setting as it was.
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "allow_file_access", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new AllowFileAccessRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "load_with_overview_mode", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new LoadWithOverviewModeRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "use_wide_view_port", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new UseWideViewPortRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "allow_content_access", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new AllowContentAccessRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "use_built_in_zoom_controls", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new BuiltInZoomControlsRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "display_zoom_controls", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new DisplayZoomControlsRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "save_form_data", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new SaveFormDataRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "geolocation_enabled", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new GeolocationEnabledRunnable(webView, webSettings, (Boolean)flag));
                                }
                                if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "need_initial_focus", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new NeedInitialFocusRunnable(webView, webSettings, (Boolean)flag));
                                }
                                // The two file-URL access keys are read only on API 16 or higher.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "allow_file_access_from_file_urls", null, settingsConfig.sdk)) != null) {
                                        webView.runSafely(new AllowFileAccessFromFileUrlsRunnable(webView, webSettings, (Boolean)flag));
                                    }
                                    if ((flag = JsonUtils4.getBoolean(settingsConfig.json, "allow_universal_access_from_file_urls", null, settingsConfig.sdk)) != null) {
                                        webView.runSafely(new AllowUniversalAccessFromFileUrlsRunnable(webView, webSettings, (Boolean)flag));
                                    }
                                }
                                if (ApiLevels.isAtLeastLollipop()) {
                                    Integer mixedContentMode = null;
                                    // settingValue is reused here; mixed_content_mode maps
                                    // case-insensitively to the three WebSettings constants, and
                                    // any other text leaves the mode null so nothing is applied.
                                    if (StringUtils.isValidString(settingValue = JsonUtils4.getString(settingsConfig.json, "mixed_content_mode", null, settingsConfig.sdk))) {
                                        if ("always_allow".equalsIgnoreCase(settingValue)) {
                                            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
                                        } else if ("never_allow".equalsIgnoreCase(settingValue)) {
                                            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
                                        } else if ("compatibility_mode".equalsIgnoreCase(settingValue)) {
                                            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
                                        } else {
                                            mixedContentMode = null;
                                        }
                                    }
                                    if (mixedContentMode != null) {
                                        webView.runSafely(new MixedContentModeRunnable(webView, webSettings, mixedContentMode));
                                    }
                                }
                                // The API 23 check comes first, so on older devices the
                                // offscreen_pre_raster key is never read.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flag = JsonUtils4.getBoolean(settingsConfig.json, "offscreen_pre_raster", null, settingsConfig.sdk)) != null) {
                                    webView.runSafely(new OffscreenPreRasterRunnable(webView, webSettings, (Boolean)flag));
                                }
                            }
                        }
                        catch (Throwable throwable) {
                            // A failure anywhere in setup or settings is only logged at debug
                            // level; rendering continues below with whatever settings were already
                            // applied.
                            webView.logger.debug("AdWebView", "Unable to apply WebView settings", throwable);
                        }
                        if (ad instanceof HtmlAd) {
                            // The placement is injected into the ad's HTML before it is loaded
                            // against the ad's own base URL.
                            String html = StringUtils.injectPlacement(placement, ((HtmlAd)ad).getHtml());
                            webView.loadDataWithBaseURL(fullAd.getBaseUrl(), html, "text/html", null, "");
                            webView.logger.debug("AdWebView", "AppLovinAd rendered");
                            return;
                        }
                        if (ad instanceof VastAd) {
                            // A VAST ad renders only its companion ad; without one nothing is
                            // loaded and just a debug message is logged.
                            VastCompanionAd companionAd = ((VastAd)ad).companionAd;
                            if (companionAd != null) {
                                VastResource resource = companionAd.resource;
                                // A null URI becomes an empty string, which fails the URL check
                                // below instead of throwing.
                                String resourceUri = resource.resourceUri != null ? resource.resourceUri.toString() : "";
                                String resourceContents = resource.resourceContents;
                                // Rendering goes ahead when there is either a valid URL or usable
                                // inline contents; with neither, a warning is logged and nothing
                                // loads.
                                if (URLUtil.isValidUrl(resourceUri) || StringUtils.isValidString(resourceContents)) {
                                    if (resource.type == VastResourceType.STATIC) {
                                        webView.logger.debug("AdWebView", "Rendering WebView for static VAST ad");
                                        String template = (String)new SettingsReader(webView.sdk).settingsManager.get(SdkSetting.STATIC_VAST_HTML_TEMPLATE);
                                        // The SDK's static template gets {SOURCE} replaced by the
                                        // URI; if only the contents were valid, the URI is the
                                        // empty string and the placeholder is replaced by nothing.
                                        webView.loadDataWithBaseURL(fullAd.getBaseUrl(), template.replace("{SOURCE}", resourceUri), "text/html", null, "");
                                        return;
                                    }
                                    if (resource.type == VastResourceType.HTML) {
                                        // HTML resources prefer inline contents; the URL fallback
                                        // is reached only when the contents are unusable, which by
                                        // the earlier check means the URI was a valid URL.
                                        if (StringUtils.isValidString(resourceContents)) {
                                            webView.logger.debug("AdWebView", "Rendering WebView for HTML VAST ad with resourceContents: " + resourceContents);
                                            webView.loadDataWithBaseURL(fullAd.getBaseUrl(), resourceContents, "text/html", null, "");
                                            return;
                                        } else {
                                            webView.logger.debug("AdWebView", "Rendering WebView for HTML VAST ad with resourceUri: " + resourceUri);
                                            webView.loadUrl(resourceUri);
                                            return;
                                        }
                                    }
                                    if (resource.type == VastResourceType.IFRAME) {
                                        // iFrame resources take the opposite order, preferring the
                                        // URI and falling back to inline contents.
                                        if (StringUtils.isValidString(resourceUri)) {
                                            webView.logger.debug("AdWebView", "Rendering WebView for iFrame VAST ad with resourceUri: " + resourceUri);
                                            webView.loadUrl(resourceUri);
                                            return;
                                        }
                                        webView.logger.debug("AdWebView", "Rendering WebView for iFrame VAST ad with resourceContents: " + resourceContents);
                                        webView.loadDataWithBaseURL(fullAd.getBaseUrl(), resourceContents, "text/html", null, "");
                                        return;
                                    }
                                    // Any other resource type is logged as invalid and nothing is
                                    // loaded.
                                    webView.logger.warn("AdWebView", "Failed to render VAST companion ad of invalid type");
                                    return;
                                }
                                webView.logger.warn("AdWebView", "Unable to load companion ad. No resources provided.");
                                return;
                            }
                            webView.logger.debug("AdWebView", "No companion ad provided.");
                        }
                        // Ad kinds other than HTML and VAST end here with their settings applied
                        // but no content loaded.
                        return;
                    }
                    catch (Throwable throwable) {
                        // Any throwable during rendering, including a failed cast or load, is
                        // logged at debug level with the placement and not rethrown.
                        webView.logger.debug("AdWebView", "Unable to render AppLovinAd with placement = \"" + placement + "\"", throwable);
                        return;
                    }
                }
                // A destroyed web view is neither given the ad nor loaded; the caller sees only
                // this user error.
                webView.logger.userError("AdWebView", "Ad can not be loaded in a destroyed webview");
                return;
            }
            this.adView.sdk.getLogger().userError("AppLovinAdView", "Unable to render advertisement for ad #" + this.adView.currentAd.getAdIdNumber() + ". Please make sure you are not calling AppLovinAdView.destroy() prematurely.");
            return;
        }
    }

    private AdRenderRunnable(AdViewController adView) {
        this.adView = adView;
    }

    AdRenderRunnable(AdViewController adView, byte marker) {
        this(adView);
    }
}
