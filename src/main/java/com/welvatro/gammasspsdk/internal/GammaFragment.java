/*
 * Base fragment whose dismiss first lets the subclass report the dismissal, then pops the hosting
 * activity's back stack.
 */
package com.welvatro.gammasspsdk.internal;

import android.support.v4.app.Fragment;

public abstract class GammaFragment extends Fragment
{
    protected abstract void notifyDismissed();

    public void dismiss()
    {
        notifyDismissed();
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
