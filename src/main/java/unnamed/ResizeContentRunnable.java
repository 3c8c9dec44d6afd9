/*
 * Applies the container's targetHeight to the offerwall container's height, then refreshes the
 * layout.
 */
package unnamed;

import android.view.ViewGroup;

final class ResizeContentRunnable implements Runnable {
    ResizeContentRunnable(NavigationBar container) {
        this.container = container;
    }

    @Override
    public final void run() {
        final ViewGroup.LayoutParams layoutParams = container.offerwallContainer
                .getLayoutParams();

        layoutParams.height = container.targetHeight;

        // The params are set back so the view picks up the change and lays itself out again.
        container.offerwallContainer
                .setLayoutParams(layoutParams);

        container.refreshLayout();
    }

    private NavigationBar container;
}
