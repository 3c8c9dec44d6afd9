/*
 * In-app browser fragment. It inflates a WebView with navigation buttons and loads a URL taken
 * from saved state or from the fragment arguments. On pause it saves the WebView history into a
 * field, which lasts because the instance is retained. setupNavigation refreshes the back and
 * forward buttons and records the page URL. The action button asks before opening that URL in an
 * external browser, and Done dismisses through GammaFragment, which notifies the listener.
 */
package com.welvatro.gammasspsdk.internal;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.welvatro.gammasspsdk.R;

import unnamed.AppDialogs;

@SuppressLint("ValidFragment")
public class GammaWebFragment extends GammaFragment {

	WebView webView;
	ImageButton backButton;
    ImageButton forwardButton;
    ImageButton refreshButton;
    ImageButton actionButton;
    ProgressBar progressBar;
    Button doneButton;

    /**
     * WebView history captured in onPause; it survives view recreation only because the instance
     * is retained.
     */
    Bundle savedState;
    /**
     * Page shown; updated by setupNavigation and opened externally by the confirm dialog.
     */
    String url;

    GammaWebFragmentListener listener;

    
    /**
     * Sets the back and forward buttons from WebView history and records url. The key listener
     * goes on the root view, which must be focusable in touch mode to get key events; errors such
     * as a missing view are ignored.
     */
    final void setupNavigation(String url) {

    	backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
        this.url = url;
        try {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new WebKeyListener(this));
        } catch (Exception e) {

        }
    }

    /**
     * Confirming notifies the listener and opens url externally; cancelling only closes the
     * dialog.
     */
    final void showOpenInBrowserDialog() {
    	
        AppDialogs.AppDialogBuilder builder = new AppDialogs.AppDialogBuilder(getActivity(), R.style.AppTheme_Dialog);
        builder.setMessage("Open this page in browser?").applyDefaults().setPositiveButton("OK", new DialogConfirmListener(this)).setNegativeButton("Cancel", new DialogCancelListener(this));
        builder.create().show();
    }
    
    final void reload() {
        webView.reload();
    }
    
    final void goForward() {
    	if(webView.canGoForward()) {
    		webView.goForward();
    	}
    }
    
    final void goBack() {
        if(webView.canGoBack()){
            webView.goBack();
        }
    }

	
	@Override
	protected void notifyDismissed() {
		if(listener != null) {
			listener.didDismissModal(this);
		}
	}
	
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps savedState and listener across configuration changes, while
		// its view is still rebuilt.
		setRetainInstance(true);
	}

	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated without a parent; the fragment manager attaches the returned view.
		View webFragmentView = inflater.inflate(R.layout.gamma_web_fragment, null /*parent*/);
        webView = (WebView) webFragmentView.findViewById(R.id.web_view);
		backButton = (ImageButton) webFragmentView.findViewById(R.id.back_button);
		forwardButton = (ImageButton) webFragmentView.findViewById(R.id.forward_button);
		refreshButton = (ImageButton) webFragmentView.findViewById(R.id.refresh_button);
		actionButton = (ImageButton) webFragmentView.findViewById(R.id.action_button);
		progressBar = (ProgressBar) webFragmentView.findViewById(R.id.loading_indicator);
		doneButton = (Button) webFragmentView.findViewById(R.id.done_button);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);

		webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebConsoleClient(this));

        backButton.setOnClickListener(new WebBackClickListener(this));

        forwardButton.setOnClickListener(new WebReloadClickListener(this));
        refreshButton.setOnClickListener(new WebCloseClickListener(this));
        actionButton.setOnClickListener(new OpenInBrowserClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
		
		return webFragmentView;
	}
	    	
	
	@Override
	public void onPause() {
	    super.onPause();        
	    // A new bundle is made on each pause, so only the latest history is restored.
	    savedState = new Bundle();
	    webView.saveState(savedState);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);

	    url = null;
	    // Saved instance state takes priority over fragment arguments; each is used only if it
	    // holds a url key.
	    if (savedInstanceState != null && savedInstanceState.containsKey("url")) {
	    	url = savedInstanceState.getString("url");
	    } else {

	        Bundle bundle = getArguments();

	        if (bundle != null && bundle.containsKey("url")) {
	        	url = bundle.getString("url");
	        }
	    }
	    // Restoring the WebView history comes before loading url, so a rebuilt view goes back to
	    // the last page visited, not the starting one.
	    if(savedState != null) {
	    	webView.restoreState(savedState);
	    } else if(url != null){
	    	webView.loadUrl(url);
	    	// Loading content in full view mode
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
	    }
	}
}
