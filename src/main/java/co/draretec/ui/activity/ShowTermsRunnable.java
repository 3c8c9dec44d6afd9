/*
 * Runnable holding a login activity whose run makes that activity's terms-and-privacy text
 * visible.
 */
package co.draretec.ui.activity;

public final class ShowTermsRunnable implements Runnable {

    final LoginActivity activity;

    public ShowTermsRunnable(final LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run() {

        this.activity.setTermsVisible(true);
    }
}
