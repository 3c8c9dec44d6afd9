/*
 * An in-app browser that opens a URL in a WebView under an action bar and, when an ad is supplied,
 * reports page-view and page-load timings for it. createBrowserLauncher passes the URL and the
 * optional ad through the arguments. onCreate builds an AdPageViewManager only for a non-null ad
 * and restores the timing flags. onCreateView builds a progress bar over the window and the
 * WebView with its clients, and onViewCreated loads the URL. Links that are not web URLs go to
 * other apps; the menu offers sharing and opening in an external browser.
 */
package com.nornera.android.ads.private_;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nornera.android.ads.R;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.DensityConverter;
import com.nornera.android.core.util.FragmentFactory;
import com.nornera.android.core.util.IntentUtils;

public class MiniBrowserFragment extends BaseFragment
{
    private static final String logTag = LogTags.getTag(MiniBrowserFragment.class);

    private WebView webView;

    private DensityConverter density;

    private AdPageViewManager pageViewManager;

    /**
     * pageViewed and pageLoaded limit each event to one report. loadStartedTimestamp is the
     * elapsedRealtime of the first page start, with 0 meaning not yet recorded. All three are
     * saved and restored so that a recreated fragment does not report twice.
     */
    private boolean pageViewed;
    private boolean pageLoaded;
    private long loadStartedTimestamp;


    /*
        Public static methods
     */

    public static AdActivityFactory createUrlLauncher(String url)
    {
        // A plain URL launch passes a null ad, so no page tracking happens.
        return createBrowserLauncher(url, null);
    }

    public static AdActivityFactory createBrowserLauncher(final String url, final Ad2 ad)
    {
        return new AdActivityFactory()
        {
            @Override
            public boolean canLaunch(Context context)
            {
                // Only the URL is required; the ad may be null.
                return url != null;
            }

            @Override
            public AdActivityConfig createConfig()
            {
                Bundle arguments = new Bundle();
                arguments.putSerializable("url", url);
                arguments.putSerializable("advertisement", ad);

                return new AdActivityConfig(createFragmentFactory(),
                                            R.style.Theme_NorneRa_ActionBar, arguments);
            }
        };
    }

    /*
        Fragment lifecycle overridden methods
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setHasOptionsMenu(true);
            Ad2 ad = (Ad2) getArguments().get("advertisement");

            // An existing manager is kept, and a new one is created only when the arguments carry
            // an ad. Every tracking call below checks it for null.
            if (pageViewManager == null && ad != null)
            {
                pageViewManager = new AdPageViewManager(ad);
            }
            loadStartedTimestamp = 0;
            pageViewed = false;
            pageLoaded = false;
            density = ServiceLocator.getDensityConverter();

            if (savedInstanceState != null)
            {
                // The key spelling "LoadStartedTimestap" must match the one written in
                // onSaveInstanceState, or the timestamp resets to 0.
                loadStartedTimestamp = savedInstanceState.getLong("LoadStartedTimestap", loadStartedTimestamp);
                pageViewed = savedInstanceState.getBoolean("PageViewed", pageViewed);
                pageLoaded = savedInstanceState.getBoolean("PageLoaded", pageLoaded);
                if (pageViewManager != null)
                {
                    pageViewManager.restoreState(savedInstanceState.getBundle("AdPageViewManager"));
                }
            }

            // The Up button is enabled only when the host has an action bar. Its press arrives in
            // onOptionsItemSelected as android.R.id.home, which finishes.
            ActionBar actionBar = getActivity().getActionBar();
            {
                if (actionBar != null)
                {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                }
            }

        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            //Creates the progress bar
            final ProgressBar progressBar = new ProgressBar(getActivity(),
                                                            null,
                                                            android.R.attr.progressBarStyleHorizontal);
            // The range 0 to 100 matches the newProgress values that WebChromeClient reports.
            progressBar.setMax(100);
            // Inserts the progress bar on top
            final FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
            // The bar is added to the window's decor view, not to the fragment's view, so it lies
            // over the content. Its height is 8 dp converted to pixels.
            decorView.addView(progressBar,
                              new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                           (int) density.dpToPx(8)));

            // Acts on layout changes to get the view position
            // and set the height of the progress bar
            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    final View showResultView = decorView.findViewById(android.R.id.content);
                    // Centers the bar on the top edge of the content area. At 8 dp = 16 px with
                    // the content at y = 100, the bar's y becomes 100 - 8 = 92, so it spans 92 to
                    // 108. This runs on every global layout, so the bar follows changes in the
                    // content's position.
                    progressBar.setY(showResultView.getY() - density.dpToPx(8) / 2);
                }
            });

            this.webView = new WebView(getActivity());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            Ad2 ad = (Ad2) getArguments().get("advertisement");
            // Overview mode, wide viewport and zoom apply only for an ad that enables zoom; plain
            // URL launches keep the WebView defaults. Zoom then works by gesture, with the
            // on-screen controls hidden.
            if (ad != null && ad.isZoomEnabled())
            {
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
            }
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // A URL that UrlHandler does not count as a web URL is sent to another app
                    // through an intent and is not loaded here. If no app can handle it, the click
                    // is dropped. Returning true stops the WebView from loading it itself.
                    boolean customLoading = !com.nornera.android.core.profile.UrlHandler.isWebUrl(getActivity(), url);
                    if (customLoading)
                    {
                        try
                        {
                            startActivity(IntentUtils.createUrlIntent(getActivity(), url));
                        }
                        catch (ActivityNotFoundException ignored)
                        {
                            // Do nothing
                        }
                    }

                    return customLoading;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    // The loading text stays until onReceivedTitle replaces it, and the subtitle
                    // shows the URL being loaded.
                    getActivity().setTitle(getString(R.string.ilm_loading) + "...");
                    ActionBar actionBar = getActivity().getActionBar();
                    if (actionBar != null)
                    {
                        actionBar.setSubtitle(url);
                    }

                    // When the page starts loading, try to get the timestamp
                    if (loadStartedTimestamp == 0)
                    {
                        // Example: a first start at elapsed 5000 ms records 5000. A redirect or
                        // link that starts at 5600 ms then reports a page view of 600 ms through
                        // the branch below, and later starts report nothing.
                        loadStartedTimestamp = SystemClock.elapsedRealtime();
                    }
                    // If there is a timestamp but no view logged and a manager
                    else if (!pageViewed && pageViewManager != null)
                    {
                        // Log the page view
                        pageViewManager.trackPageView(SystemClock.elapsedRealtime() - loadStartedTimestamp);
                        pageViewed = true;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    // Without a second start, the view is reported on the first finish, measured
                    // the same way from the first start. The load is reported once on the first
                    // finish, so later pages never report again.
                    progressBar.setVisibility(View.INVISIBLE);

                    // When the page finishes loading, if there's a timestamp but no view has been registered
                    // log the page view
                    if (!pageViewed && pageViewManager != null)
                    {
                        pageViewManager.trackPageView(SystemClock.elapsedRealtime() - loadStartedTimestamp);
                        pageViewed = true;
                    }

                    if (!pageLoaded && pageViewManager != null)
                    {
                        pageViewManager.trackPageLoad(SystemClock.elapsedRealtime() - loadStartedTimestamp);
                        pageLoaded = true;
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onReceivedTitle(WebView view, String title)
                {
                    // Replaces the loading text that onPageStarted set with the page's own title.
                    getActivity().setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress)
                {
                    progressBar.setProgress(newProgress);
                }
            });
        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
            finish();

            return null;
        }

        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        String url = getArguments().getString("url");
        // Loads the URL the launcher stored under "url". Later navigation inside the page goes
        // through the WebViewClient set in onCreateView.
        webView.loadUrl(url);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.ilm_mini_browser_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Share sends the current page's title and URL as plain text, and open-in-browser passes
        // the current URL to IntentUtils. Every item is reported as handled by returning true.
        if (id == R.id.ilm_action_share)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
            sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            startActivity(sendIntent);
        }
        else if (id == R.id.ilm_action_open_browser)
        {
            startActivity(IntentUtils.createUrlIntent(getActivity(), webView.getUrl()));
        }

        else if (id == android.R.id.home)
        {
            finish();
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        try
        {
            // The manager's state goes into its own bundle, which onCreate reads back only when it
            // has recreated a manager from the ad.
            if (pageViewManager != null)
            {
                Bundle arguments = new Bundle();
                pageViewManager.saveState(arguments);
                outState.putBundle("AdPageViewManager", arguments);
            }

            outState.putLong("LoadStartedTimestap", loadStartedTimestamp);
            outState.putBoolean("PageViewed", pageViewed);
            outState.putBoolean("PageLoaded", pageLoaded);

        }
        catch (Throwable throwable)
        {
            onError(logTag, throwable);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The WebView is paused after the fragment and resumed before it, so page activity follows
        // the fragment's visibility.
        webView.onPause();
    }

    @Override
    public void onResume()
    {

        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        if (webView != null)
        {
            // destroy releases the WebView and the field is cleared. The null check covers an
            // onCreateView that failed before creating it.
            webView.destroy();
            webView = null;
        }

        super.onDestroy();

    }

    @Override
    public boolean onBackPressed()
    {
        // Back first steps through the WebView's history, and only when there is none left does
        // the base handling run.
        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }

        return super.onBackPressed();
    }

    /*
        Private static methods
     */

    private static FragmentFactory createFragmentFactory()
    {
        // This factory is how the "url" and "advertisement" arguments reach the fragment.
        return new FragmentFactory()
        {
            @Override
            public BaseFragment createFragment(Activity activity, Bundle activityArguments)
            {
                MiniBrowserFragment fragment = new MiniBrowserFragment();
                fragment.setArguments(activityArguments);
                return fragment;
            }
        };
    }

}
