/*
 * Supplies the app's external files directory as the root path for the inherited file store, or
 * null when Android reports that storage as unavailable.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class ExternalFilesPathProvider extends AbstractFileStore {
    private final Context context;

    public ExternalFilesPathProvider(Context context) {
        this.context = context;
    }

    @Override
    protected final String getRootDir() {
        File externalFilesDir;
        if((externalFilesDir = this.context.getExternalFilesDir(null)) != null) {
            return externalFilesDir.getAbsolutePath();
        } else {
            return null;
        }
    }
}
