package unnamed;

import android.view.WindowManager;

import com.obrorio.android.views.webcontainer.WebContainerActivity;

public final class FullscreenRestoreRunnable implements Runnable {
    private WebContainerActivity activity;

    public FullscreenRestoreRunnable(WebContainerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Fullscreen is set again when the window has lost it; a fullscreen window is left
        // unchanged.
        if((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
