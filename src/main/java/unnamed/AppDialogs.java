package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alert dialogs of the app.
 */
public final class AppDialogs {
    private AppDialogs() {
    }

    /**
     * AlertDialog.Builder whose setters return this type, so its own steps chain after them.
     */
    public static class AppDialogBuilder extends AlertDialog.Builder {
        public AppDialogBuilder(Context context) {
            super(context);
        }

        public AppDialogBuilder(Context context, int themeResId) {
            super(context, themeResId);
        }

        /** The dialog closes with back or a touch outside. */
        public AppDialogBuilder applyDefaults() {
            setCancelable(true);
            return this;
        }

        /** Only a button closes the dialog. */
        public AppDialogBuilder setNotCancelable() {
            setCancelable(false);
            return this;
        }

        @Override
        public AppDialogBuilder setTitle(int titleId) {
            super.setTitle(titleId);
            return this;
        }

        @Override
        public AppDialogBuilder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public AppDialogBuilder setMessage(int messageId) {
            super.setMessage(messageId);
            return this;
        }

        @Override
        public AppDialogBuilder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public AppDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public AppDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public AppDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public AppDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }
    }
}
