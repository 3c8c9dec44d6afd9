/*
 * Runnable posted by removeContentView; it detaches the layout's current contentView from its
 * parent on the main thread and leaves a view with no parent alone.
 */
package unnamed;

import android.view.ViewGroup;

final class RemoveViewTask implements Runnable {
    final FullscreenLayout layout;

    RemoveViewTask(FullscreenLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        ViewGroup parent = (ViewGroup) layout.contentView.getParent();
        if (parent != null && layout.contentView != null) {
            parent.removeView(layout.contentView);
        }

    }
}
