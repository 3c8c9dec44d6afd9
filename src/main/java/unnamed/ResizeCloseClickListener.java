package unnamed;

import android.view.View;

/** The close area of a resized ad: puts the ad back where it was. */
final class ResizeCloseClickListener implements View.OnClickListener {
    private final ResizeController.ResizeContainer container;

    ResizeCloseClickListener(ResizeController.ResizeContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        container.close();
    }
}
