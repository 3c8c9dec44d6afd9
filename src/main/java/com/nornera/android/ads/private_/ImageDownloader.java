package com.nornera.android.ads.private_;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.nornera.android.core.private_.CoreError;
import com.nornera.android.core.private_.NetworkError;
import com.nornera.android.core.util.MainQueue;
import com.nornera.android.core.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** Saves an image from the web into the device's Pictures folder; the result comes on the main thread. */
public final class ImageDownloader {

    public interface Listener {
        void onSuccess(String savedPath);

        void onFailure(CoreError error);
    }

    private ImageDownloader() {
    }

    /** Images can be stored while the shared storage is mounted. */
    public static boolean canStoreImage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void download(final Context context, final String url, final Listener listener) {
        MainQueue.submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    InputStream in = new URL(url).openStream();
                    byte[] bytes;
                    try {
                        bytes = StreamUtils.readBytes(in);
                    } finally {
                        in.close();
                    }
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dir);
                    }
                    String name = Uri.parse(url).getLastPathSegment();
                    File file = new File(dir, System.currentTimeMillis() + "_" + (name != null ? name : "image"));
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(bytes);
                    } finally {
                        out.close();
                    }
                    MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
                    final String path = file.getPath();
                    MainQueue.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(path);
                        }
                    });
                } catch (final IOException e) {
                    MainQueue.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(new NetworkError(e));
                        }
                    });
                }
                return null;
            }
        });
    }
}
