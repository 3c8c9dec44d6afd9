/*
 * Base for the ad fragments. onError reports the throwable through ServiceLocator's error reporter
 * under the ADS module and then finishes. finish records a flag so that isFinished still has an
 * answer once the fragment has no activity; while attached, the activity's isFinishing decides.
 */
package com.nornera.android.ads.private_;

import android.app.Activity;

import com.nornera.android.ads.core.SdkModule;

public class BaseFragment extends com.nornera.android.core.BaseActivityFragment
{

    private boolean finished = false;

    @Override
    public void finish()
    {
        finished = true;
        super.finish();
    }

    @Override
    public void onError(String tag, Throwable throwable)
    {
        ServiceLocator.getErrorReporter().report(tag, throwable,
                            SdkModule.ADS);

        finish();
    }

    @Override
    public boolean isFinished()
    {
        Activity activity = getActivity();

        if (activity != null)
        {
            // Get the status from the activity
            return activity.isFinishing();
        }
        else
        {
            // If no activity is found return strategy status
            return finished;
        }
    }

}
