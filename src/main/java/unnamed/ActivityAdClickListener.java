package unnamed;

import android.view.View;

/** A click on a full-screen ad's view. */
final class ActivityAdClickListener implements View.OnClickListener {
    private final ActivityController controller;

    ActivityAdClickListener(ActivityController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.listener.onClicked();
    }
}
