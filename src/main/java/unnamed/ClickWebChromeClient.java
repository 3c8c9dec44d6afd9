/*
 * Default WebChromeClient behaviour, keeping a reference to its AdWebView2.
 */
package unnamed;

import android.webkit.WebChromeClient;

final class ClickWebChromeClient extends WebChromeClient {
   final AdWebView2 owner;

   ClickWebChromeClient(AdWebView2 adWebView) {
      this.owner = adWebView;
   }
}
