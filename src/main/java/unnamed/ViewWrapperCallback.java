package unnamed;

import android.view.View;

/** Puts views into a wrapper and takes them out. */
interface ViewWrapperCallback {
    void attach(View view);

    void detach(View view);
}
