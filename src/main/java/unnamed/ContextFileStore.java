/*
 * File store rooted at the Android context's files directory, whose absolute path is looked up
 * once on first use and then cached.
 */
package unnamed;

import android.content.Context;

public final class ContextFileStore extends AbstractFileStore {
    private Context context;
    private String rootDir;

    public ContextFileStore(Context androidContext) {
        this.context = androidContext;
    }

    @Override
    protected final String getRootDir() {
        if (rootDir == null) {
            rootDir = context.getFilesDir().getAbsolutePath();
        }
        return rootDir;
    }
}
