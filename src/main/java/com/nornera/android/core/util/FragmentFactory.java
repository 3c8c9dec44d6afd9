package com.nornera.android.core.util;

import android.app.Activity;
import android.os.Bundle;

import com.nornera.android.core.BaseActivityFragment;

/** Creates the fragment an SDK activity shows, from the activity's arguments. */
public interface FragmentFactory {
    BaseActivityFragment createFragment(Activity activity, Bundle arguments);
}
