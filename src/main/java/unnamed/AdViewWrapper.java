package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * attach and detach only add to and remove from the base class's container.
 */
final class AdViewWrapper extends BaseViewWrapper implements ViewWrapperCallback
{
    AdViewWrapper(Context context, ViewGroup parent, View view) {
        super(context, parent, view);
    }

    /**
     * Adds the view to the wrapped container.
     */
    @Override public void attach(View view) {
        container.add(view);
    }

    /**
     * Removes the view from the wrapped container.
     */
    @Override public void detach(View view) {
        container.remove(view);
    }
}
