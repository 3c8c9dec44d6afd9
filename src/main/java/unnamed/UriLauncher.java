/*
 * Declares a callback that opens a Uri using a supplied Context.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class UriLauncher {
	public interface Listener {
        public void launch(Context context, Uri uri);
    }
}
