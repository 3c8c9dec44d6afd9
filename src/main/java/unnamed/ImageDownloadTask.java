/*
 * Runnable for the background thread started by ImageSaver. It asks an ImageLoader4 for the image
 * at the url and stops if one is returned. Otherwise it downloads the bitmap and writes it through
 * AdImageStorage. A failed download is reported through ErrorReporter. Any SdkException ends in
 * the callback's onFailure.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import rm.com.android.sdk.core.exception.SdkException;

final class ImageDownloadTask implements Runnable {
    final ImageSaver owner;
    final Context context;
    final String url;
    final ImageSaver.SaveCallback callback;

    @Override
    public final void run() {
        try {
            ImageLoader4 loader = new ImageLoader4(this.context);
            String url = this.url;
            // A bitmap already returned by the loader means there is nothing to download or save.
            if (loader.loadBitmap(url) != null) {
                return;
            }

            Bitmap bitmap = ImageLoader4.downloadBitmap(url);
            if (bitmap == null) {
                // The report carries a fresh Exception, the method name and the url. The throw
                // that follows is caught below, so it turns into a callback failure.
                ErrorReporter.ErrorBuilder builder = new ErrorReporter.ErrorBuilder(new Exception());
                builder.methodName = "downloadAndSaveImage";
                builder.details = url;
                builder.build().send();
                throw new SdkException("Failed to download image from url");
            }

            AdImageStorage storage = loader.fileCache;
            Environment.getExternalStorageDirectory();
            // The cache directory is only tried when saving to the files directory fails
            if (!AdImageStorage.saveBitmap(storage.context.getFilesDir(), url, bitmap)
                    && !AdImageStorage.saveBitmap(storage.context.getCacheDir(), url, bitmap))
                throw new SdkException("Failed to save downloaded image");
        } catch (SdkException e) {
            e.printStackTrace();
            // The callback may be null, in which case failures are only printed.
            if (this.callback != null) {
                this.callback.onFailure(e.toString());
            }
        }
    }

    ImageDownloadTask(ImageSaver owner, Context context, String imageUrl, ImageSaver.SaveCallback callback) {
        this.owner = owner;
        this.context = context;
        this.url = imageUrl;
        this.callback = callback;
    }
}
