package com.nornera.android.core;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

/** A fragment that is the whole content of its activity: finishing it finishes the activity. */
public class BaseActivityFragment extends Fragment {

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    public boolean isFinished() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /** Told by the host activity; true when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public void onError(String tag, Throwable throwable) {
        Log.w(tag, "Screen error", throwable);
    }
}
