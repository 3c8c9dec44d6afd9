/*
 * Performs an ad click inside a host activity and closes that activity when the user comes back.
 * createLauncher packs the ad and its click URL into the activity arguments along with a factory
 * for this fragment, and onCreate reads them back to build an AdClickManager and an
 * AdClickPerformer. The first onResume performs the click and registers it, and any later resume
 * registers the return and finishes. The firstResume flag and both helpers' states are saved and
 * restored across recreation, so a recreated fragment does not perform the click again.
 */
package com.nornera.android.ads.private_;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nornera.android.ads.R;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.FragmentFactory;

public class AdFragment extends BaseFragment
{
    private static final String logTag = LogTags.getTag(AdFragment.class);

    protected AdClickManager adClickManager;
    private AdClickPerformer adClickPerformer;
    protected boolean firstResume;

    /**
     * The launcher can launch only when both the ad and the click URL are non-null and
     * AdClickPerformer.canPerform accepts them. The config carries them under the keys "ad" and
     * "ad_click_url", which onCreate reads back.
     */
    public static AdActivityFactory createLauncher(final Ad2 ad, final com.nornera.android.ads.core.AdClickUrl clickUrl)
    {
        return new AdActivityFactory()
        {
            @Override
            public boolean canLaunch(Context context)
            {
                // The null checks come first, so canPerform is never reached with a null ad or
                // URL.
                return ad != null && clickUrl != null && AdClickPerformer.canPerform(context, ad, clickUrl);
            }

            @Override
            public AdActivityConfig createConfig()
            {
                Bundle arguments = new Bundle();
                arguments.putSerializable("ad", ad);
                arguments.putSerializable("ad_click_url", clickUrl);

                return new AdActivityConfig(createFragmentFactory(),
                                            R.style.Theme_NorneRa_NoActionBar_Fullscreen, arguments);
            }
        };
    }

    /*
        Lifecycle methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // These keys must match the ones written in createLauncher's createConfig. A missing
            // key yields null here.
            Ad2 ad = (Ad2) getArguments().get("ad");
            com.nornera.android.ads.core.AdClickUrl clickUrl = (com.nornera.android.ads.core.AdClickUrl) getArguments().get("ad_click_url");

            firstResume = true;

            // An AdClickManager already held by this instance is kept, not replaced. The
            // performer, by contrast, is created anew on every onCreate.
            if (adClickManager == null)
            {
                adClickManager = new AdClickManager(ad, clickUrl);
            }
            adClickPerformer = AdClickPerformer.getFactory().create(ad, clickUrl);

            if (savedInstanceState != null)
            {
                // Restoring after both helpers exist lets the saved state overwrite the fresh
                // values. The default argument keeps firstResume true when the key is absent.
                firstResume = savedInstanceState.getBoolean("firstResume", firstResume);
                adClickManager.restoreState(savedInstanceState.getBundle("adClickManager"));
                adClickPerformer.restoreState(savedInstanceState.getBundle("adClickPerformer"));
            }

        }
        catch (Throwable throwable)
        {
            // Any failure goes to onError, which reports it and finishes the host.
            onError(logTag, throwable);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Without a manager, for example after onCreate failed, or once the host is finishing,
            // the only thing left to do is close.
            if (adClickManager == null || isFinished())
            {
                finish();
            }
            else
            {
                if (firstResume)
                {
                    firstResume = false;

                    boolean isCalendarUrl = false;
                    // The click is registered only when perform reports success, so a failed
                    // launch records no click.
                    boolean success = adClickPerformer.perform(getActivity());
                    if (success)
                    {
                        adClickManager.registerClick(getActivity());
                        // The URL is checked after performing. A calendar-event URL closes the
                        // activity at once instead of waiting for the user to return.
                        isCalendarUrl = isCalendarEventUrl(adClickPerformer.getUrl());
                    }

                    // Finish the activity if there is no url left to open or if it is a calendar url
                    if (!success || isCalendarUrl)
                    {
                        finish();
                    }
                }
                else
                {
                    // Any resume after the first means the user came back from the opened target,
                    // so the return is recorded before closing.
                    adClickManager.registerReturn(getActivity());

                    finish();
                }
            }
        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        try
        {
            if (adClickManager != null)
            {
                Bundle savedState = new Bundle();
                // Each helper's state goes into its own nested bundle under the key onCreate
                // reads. A null helper leaves its key out, so on restore onCreate passes a null
                // bundle to restoreState.
                adClickManager.saveState(savedState);
                outState.putBundle("adClickManager", savedState);
            }
            if (adClickPerformer != null)
            {
                Bundle savedState = new Bundle();
                adClickPerformer.saveState(savedState);
                outState.putBundle("adClickPerformer", savedState);
            }
            outState.putBoolean("firstResume", firstResume);
        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
        }

        // super runs after the fields are written, and also after an error, so the base state is
        // saved in every case.
        super.onSaveInstanceState(outState);
    }

    /*
        Private methods
     */

    private boolean isCalendarEventUrl(String url)
    {
        // A null URL counts as not a calendar URL.
        if (url == null)
        {
            return false;
        }

        return UrlActionResolver.resolve(url) == UrlAction.CREATE_CALENDAR_EVENT;
    }

    /*
        Private static methods
     */

    private static FragmentFactory createFragmentFactory()
    {
        // The factory hands the activity's arguments bundle straight to the new fragment, which is
        // how "ad" and "ad_click_url" reach onCreate.
        return new FragmentFactory()
        {
            @Override
            public BaseFragment createFragment(Activity activity, Bundle activityArguments)
            {
                AdFragment adFragment = new AdFragment();
                adFragment.setArguments(activityArguments);
                return adFragment;
            }
        };
    }

}
