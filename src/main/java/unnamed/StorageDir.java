package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageDir {
    private File cacheDir;

    public StorageDir(Context context) {
        // The storage state is checked once, at construction; mounting changes afterwards do not
        // move the directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.cacheDir = new File(Environment.getExternalStorageDirectory(), "LazyList");
        } else {
            this.cacheDir = context.getCacheDir();
        }

        if(!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }

    }
}
