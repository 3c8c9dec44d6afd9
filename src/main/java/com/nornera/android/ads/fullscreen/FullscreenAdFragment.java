/*
 * Hosts the manager's already-loaded ad view inside the SDK's ad activity. The manager's show()
 * builds a FullscreenAdActivityFactory, and its createConfig stores the manager in the shared ad
 * loader and picks a theme, plus an activity class for video. The fragment made from that config
 * gets only extras, so it fetches the manager back from the loader in onAttach. It goes on only
 * while the manager's view has no parent, and finishes otherwise. View events are passed on to the
 * manager, and onDestroy clears the loader's manager slot.
 */
package com.nornera.android.ads.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.R;
import com.nornera.android.ads.VideoAdActivity;
import com.nornera.android.ads.core.AdsSdk;
import com.nornera.android.ads.private_.AdActivityConfig;
import com.nornera.android.ads.private_.AdActivityFactory;
import com.nornera.android.ads.private_.Ad2;
import com.nornera.android.ads.private_.BaseFragment;
import com.nornera.android.ads.private_.ServiceLocator;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.FragmentFactory;

public class FullscreenAdFragment
    extends BaseFragment
{

    public static final String TAG = LogTags.getTag(FullscreenAdFragment.class);

    /**
     * Taken from the loader in onAttach and released in onDestroyView.
     */
    private FullscreenAdManager manager;
    /**
     * Borrowed from the manager, not built here, and set only when onCreateView finds it detached.
     */
    private FullscreenAdView adView;

    /**
     * Used by the manager's show(); the factory keeps the manager so that canLaunch and
     * createConfig can read its state.
     */
    public static AdActivityFactory create(FullscreenAdManager manager)
    {
        return new FullscreenAdActivityFactory(manager);
    }

    /**
     * Each call gives a new factory, and the fragment gets the activity's extras as its arguments,
     * so it never receives the manager directly.
     */
    private static FragmentFactory createFragmentFactory()
    {
        return new FragmentFactory()
        {
            @Override
            public BaseFragment createFragment(Activity activity, Bundle extras)
            {
                BaseFragment fragment = new FullscreenAdFragment();
                fragment.setArguments(extras);
                return fragment;
            }
        };
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // SDK state is initialized from the application context before the lookup; any failure
            // here or below goes to onError instead of leaving the lifecycle callback.
            AdsSdk.STATE.initialize(activity.getApplicationContext());
            // Reads the manager that createConfig stored; if the slot is empty, manager is null
            // and isAdViewDetached returns false.
            manager = ServiceLocator.getAdLoader().getFullscreenAdManager();
            // Orientation and context are applied only when the view can still be attached; a view
            // that already has a parent is left as it is.
            if (isAdViewDetached())
            {
                applyOrientation(activity);
                manager.attachActivity(activity);
            }
        }
        catch (Throwable e)
        {
            onError(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // Same check as onAttach: a missing or already-parented view finishes the host at
            // once.
            if (isAdViewDetached())
            {
            } else
            {
                finish();
            }
        }
        catch (Throwable e)
        {
            onError(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            if (isAdViewDetached())
            {
                // The view the manager created and loaded becomes this fragment's root; no layout
                // is inflated.
                adView = manager.getAdView();
                adView.setActivity(getActivity());
                // Replaces the manager's load-time listener, so its state updates stop. From here
                // the view's events are passed to the manager, and an error or a close also
                // finishes the host.
                adView.setAdListener(new FullscreenAdListener()
                {
                    @Override
                    public void onAdImpression(FullscreenAdView interstitialAdView)
                    {
                        manager.onAdImpression();
                    }

                    @Override
                    public void onAdError(FullscreenAdView interstitialAdView, AdError adError)
                    {
                        manager.onAdError(adError);
                        finish();
                    }

                    @Override
                    public void onAdDismissed()
                    {
                        manager.onAdDismissed();
                    }

                    @Override
                    public void onAdClosed(FullscreenAdView interstitialAdView)
                    {
                        manager.onAdClosed();
                        finish();
                    }
                });

                return adView;
            } else
            {
                // With no view to show, the fragment returns no view.
                return null;

            }
        }
        catch (Throwable e)
        {
            onError(TAG, e);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // manager is null if onAttach found no manager or failed before assigning it.
        if (manager != null)
        {
            manager.onViewReady();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            if (adView != null)
            {
                adView.resume();
            }
        }
        catch (Throwable e)
        {
            onError(TAG, e);
        }
    }

    @Override
    public void onPause()
    {
        try
        {
            if (adView != null)
            {
                // isFinished() is passed through so the view knows whether the host is being
                // finished.
                adView.pause(isFinished());
            }
        }
        catch (Throwable e)
        {
            onError(TAG, e);
        }
        finally
        {
            super.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        // Empties the loader slot that createConfig filled, so a later fragment cannot pick up
        // this spent manager.
        ServiceLocator.getAdLoader().setFullscreenAdManager(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            // Both references are dropped even when adView is null; onResume, onPause and
            // onBackPressed check for null, so calls after this do nothing.
            if (adView != null)
            {
                adView.destroy();
            }
            adView = null;
            manager = null;
        }
        catch (Throwable e)
        {
            onError(TAG, e);
        }
        finally
        {
            super.onDestroyView();
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // The view gets the first chance to consume back; otherwise the manager hears a close and
        // the base class handles the press.
        if (adView != null && adView.onBackPressed())
        {
            return true;
        }
        if (manager != null)
        {
            manager.onAdClosed();
        }
        return super.onBackPressed();
    }

    private void applyOrientation(Activity activity)
    {
        // Called only from onAttach after the detached check, so the manager and its loaded ad
        // content exist.
        Ad2 adContentView = manager.getAdContent();
        if (adContentView.ignoresOrientation())
        {
            return;
        }
        // A mode outside the three cases leaves the activity's orientation unchanged.
        switch (adContentView.getOrientationMode())
        {
            // portrait
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            // landscape
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            // follows the orientation stored in the manager
            case 0:
                // For example, ORIENTATION_LANDSCAPE gives sensor landscape, while any other
                // stored value, including -1 when none was captured, gives sensor portrait.
                if (manager.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
        }
    }

    private boolean isAdViewDetached()
    {
        // Detached means the manager has a view that is in no hierarchy yet; this keeps the same
        // view from being attached twice.
        return manager != null && manager.getAdView() != null && manager.getAdView().getParent() == null;
    }

    static class FullscreenAdActivityFactory
        extends AdActivityFactory
    {

        private FullscreenAdManager manager;

        FullscreenAdActivityFactory(FullscreenAdManager manager)
        {
            this.manager = manager;
        }

        @Override
        public boolean canLaunch(Context context)
        {
            // Launch is allowed only while the manager is in its loaded state.
            return manager != null && manager.isLoaded();
        }

        @Override
        public AdActivityConfig createConfig()
        {
            // Storing the manager here is how the fragment, built later from extras only, finds
            // it.
            ServiceLocator.getAdLoader().setFullscreenAdManager(manager);
            AdActivityConfig config = null;
            String adType = manager.getAdContent().getType();
            // Ad types other than "display" and "video" leave config null.
            switch (adType)
            {
                case "display":
                    config = new AdActivityConfig(FullscreenAdFragment.createFragmentFactory(),
                        R.style.Theme_NorneRa_NoActionBar_Fullscreen);
                    break;
                case "video":
                    config = new AdActivityConfig(FullscreenAdFragment.createFragmentFactory(),
                        R.style.Theme_NorneRa_Video_Fullscreen, null, VideoAdActivity.class);
                    break;
            }
            return config;
        }
    }
}
