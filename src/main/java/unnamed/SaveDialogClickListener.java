/*
 * Starts an ImageSaver save when a dialog button is clicked. The owner, context, url and callback
 * are captured when the listener is built.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class SaveDialogClickListener implements DialogInterface.OnClickListener {
    final ImageSaver owner;
    final Context context;
    final String url;
    final ImageSaver.SaveCallback callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is not checked, so every dialog button using this listener starts the save on a
        // new thread.
        owner.saveImageAsync(context, url, callback);
    }

    SaveDialogClickListener(ImageSaver owner, Context context, String imageUrl, ImageSaver.SaveCallback callback) {
        this.owner = owner;
        this.context = context;
        this.url = imageUrl;
        this.callback = callback;
    }
}
