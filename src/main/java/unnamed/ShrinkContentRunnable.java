/*
 * Logs the stored and the reported content height, then sizes the container from the stored one.
 */
package unnamed;

final class ShrinkContentRunnable implements Runnable {
    ShrinkContentRunnable(NavigationBar container) {
        this.container = container;
    }

    public final void run() {
        container.logger.debug("issue18726doShrinkOwcRunnable");
        container.logger.logKeyValue("owcCorrectContentHeight", container.contentHeight);
        container.logger.logKeyValue("offerwallContainer.getContentHeight", container.offerwallContainer.getContentHeight());
        // The stored height is scaled by display density, so 300 at density 2.0 gives 600 pixels.
        // The int cast drops any fraction.
        container.setContainerHeight((int) (container.contentHeight * container.getContext().getResources().getDisplayMetrics().density));
    }

    private NavigationBar container;
}
