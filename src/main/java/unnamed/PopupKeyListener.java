/*
 * Passes key events from a popup dialog to the popup activity's container.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;

public final class PopupKeyListener implements DialogInterface.OnKeyListener {
    private WebContainerPopupActivity popupActivity;

    public PopupKeyListener(WebContainerPopupActivity activity) {
        popupActivity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-up events are forwarded, and the container's result is returned. Key-down and
        // other actions return false, so the dialog's default handling still applies to them.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return WebContainerPopupActivity.getContainer(popupActivity)
                    .onKeyUp(keyCode, event);
        return false;
    }
}
