package unnamed;

import android.content.Context;
import android.webkit.WebView;

/** The web view an ad's HTML is shown in. */
class AdWebView extends WebView {
    AdWebView(Context context) {
        super(context);
    }

    void setContent(String content) {
        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
}
