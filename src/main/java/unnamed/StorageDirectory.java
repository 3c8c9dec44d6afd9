package unnamed;

import android.os.Environment;

/** Where DownloadManager saves its files: the device's download directory. */
public final class StorageDirectory {

    private StorageDirectory() {
    }

    /** Ends with "/", so a file name can be appended. */
    public static String getPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }
}
