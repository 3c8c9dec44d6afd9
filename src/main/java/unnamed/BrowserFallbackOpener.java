/*
 * Opens a URI in a browser: it takes the stock browser's launch intent, else that of the
 * earliest-installed browser, else a bare intent, then turns it into a browsable VIEW of the URI,
 * stores it as the application's pending intent and starts it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import co.draretec.MainApplication;

public final class BrowserFallbackOpener implements UriLauncher.Listener {

    @Override
    public final void launch(Context context, Uri uri) {
        PackageManager pm = context.getPackageManager();
        Intent intent = null;
        try {
            intent = pm.getLaunchIntentForPackage("com.android.browser");
            if (intent == null) {
                //Search oldest browser on phone
                intent = pm.getLaunchIntentForPackage(BrowserLauncher.findOldestBrowser(context));
                if (intent == null) {
                    try {
                        intent = new Intent();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during lookup leaves a bare intent, so the setters below still have an
            // object to work on.
            intent = new Intent();
        }

        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(uri);

        MainApplication.getInstance().pendingIntent = intent;

        context.startActivity(intent);
    }
}
