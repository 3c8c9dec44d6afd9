package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Wraps a view shown in a parent, with the views attached to it. */
class BaseViewWrapper {
    final Context context;
    final ViewGroup parent;
    final View view;
    /** The views attached to the wrapped view. */
    final List<View> container = new ArrayList<View>();

    BaseViewWrapper(Context context, ViewGroup parent, View view) {
        this.context = context;
        this.parent = parent;
        this.view = view;
    }
}
