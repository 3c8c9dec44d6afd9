package com.nornera.android.core.profile;

import android.content.Context;
import android.webkit.URLUtil;

/** Which URLs a web view loads itself (members from callers). */
public final class UrlHandler {

    private UrlHandler() {
    }

    /** http, https and the web view's own schemes (about:, data:, javascript:) are web URLs. */
    public static boolean isWebUrl(Context context, String url) {
        return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || URLUtil.isAboutUrl(url)
                || URLUtil.isDataUrl(url) || URLUtil.isJavaScriptUrl(url));
    }
}
