/*
 * Shows a FullscreenContent object full-screen in a host activity. The content travels through
 * ServiceLocator's content holder rather than through arguments: ViewLauncher.createConfig stores
 * it there, and onAttach reads it back and attaches it to the activity. The fragment then forwards
 * view creation, onStart and back presses to the content, and onDestroy clears both its own field
 * and the holder. When no content is found, the fragment finishes in onCreate.
 */
package com.nornera.android.ads.private_;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornera.android.ads.R;
import com.nornera.android.ads.core.SdkModule;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.FragmentFactory;

public class AdViewFragment extends BaseFragment
{
    public static final String logTag = LogTags.getTag(AdViewFragment.class);

    protected FullscreenContent content;

    /**
     * The launcher can launch only for non-null content.
     */
    public static AdActivityFactory createLauncher(final FullscreenContent content)
    {
        return new ViewLauncher(content);
    }

    /*
        Lifecycle Methods
     */

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Both initialization and the holder lookup sit inside the try. If either one throws,
            // onError reports it and content may stay null.
            SdkModule.ADS.initialize(activity.getApplicationContext());
            content = ServiceLocator.getContentHolder().getContent();
            if (content != null)
            {
                content.attach(activity);
            }
        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so a null here means the holder was empty or the lookup
        // failed.
        if (content == null)
        {
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = null;
        try
        {
            if (content != null)
            {
                // The content builds its own view. A null view, or a thrown error, leaves the
                // fragment without a view, and the translucent background is applied only to a
                // non-null one.
                result = content.createView();
                if (result != null)
                {
                    result.setBackgroundResource(R.color.ilm_black_translucent);
                }
            }
        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
        }
        return result;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            if (content != null)
            {
                content.onStart();
            }
        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
        }
    }

    @Override
    public void onDestroy()
    {
        // Remove the view from the service locator and set
        // the content to null
        content = null;
        // Clearing the holder means a later onAttach finds no content unless a launcher stores it
        // again through createConfig.
        ServiceLocator.getContentHolder().setContent(null);

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed()
    {
        try
        {
            if (content != null)
            {
                // When content exists, its answer is returned as is, even false, and the base
                // handling is skipped. The base is used only without content or after an error.
                return content.onBackPressed();
            }
        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
        }
        return super.onBackPressed();
    }

    /*
        Protected Static Methods
     */

    private static FragmentFactory createFragmentFactory()
    {
        return new FragmentFactory()
        {
            @Override
            public BaseFragment createFragment(Activity activity, Bundle activityArguments)
            {
                AdViewFragment fragment = new AdViewFragment();
                fragment.setArguments(activityArguments);
                return fragment;
            }
        };
    }

    /*
        Launchers
     */

    static class ViewLauncher extends AdActivityFactory
    {
        private FullscreenContent content;

        ViewLauncher(FullscreenContent content)
        {
            this.content = content;
        }

        @Override
        public boolean canLaunch(Context context)
        {
            return content != null;
        }

        @Override
        public AdActivityConfig createConfig()
        {
            // Storing the content in the holder is a side effect of building the config, and
            // onAttach depends on it. This config carries no arguments bundle.
            ServiceLocator.getContentHolder().setContent(content);
            return new AdActivityConfig(createFragmentFactory(),
                                        R.style.Theme_NorneRa_NoActionBar_Fullscreen);
        }
    }

}
