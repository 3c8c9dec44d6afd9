/*
 * Shows the page given as the intent's data URI in a full-screen WebView with JavaScript on, a
 * loading dialog until a page finishes, and a confirmation before closing. onCreate builds a
 * FrameLayout that holds the WebView, makes it the content view and loads the URL. The
 * WebViewClient keeps http and https links inside the view and hands every other scheme to
 * ACTION_VIEW. Back walks the WebView history and asks to exit at its start; a page asking to
 * close its window also asks. Confirming exit and onDestroy both tear the WebView down.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import co.draretec.R;

public class CustomWebViewActivity extends Activity {

	/**
	 * Static, so every instance shares it, and each onCreate overwrites it.
	 */
	private static String url;
	private WebView webView = null;
	private FrameLayout container;
	ProgressDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers (LockScreenAdManager) pass the page as the intent data.
        Uri data = getIntent().getData();
        url = data != null ? data.toString() : null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaced by the container further down; if building the WebView throws, this inflated
        // layout stays on screen.
        setContentView(R.layout.activity_fashion_slide);

        try {
            container = new FrameLayout(getApplicationContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            webView = new WebView(getApplicationContext());
            webView.setLayoutParams(params);
            container.removeAllViews();
            container.addView(webView);

            webView.getSettings().setJavaScriptEnabled(true);
            // The object has no methods, so scripts get an "Android" object with nothing callable.
            webView.addJavascriptInterface(new Object() {
                 //필요시 implement added  
             }, "Android");

            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true in every branch means the WebView never navigates on its own.
                    // A scheme like "tel:" opens an external app, and if no app can take it the
                    // exception is swallowed and the page stays.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                        return true;
                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    return true;
                }

                public void onPageFinished(WebView view, String url) {

                    // onPageFinished can fire for every page and redirect; clearing the field
                    // makes the dismiss happen only once.
                    if (loadingDialog != null) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                        }
                        loadingDialog = null;
                    }
                }

            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView w) {
                    super.onCloseWindow(w);
                    showExitDialog();
                }
            });

            setContentView(container);
        } catch (Exception e) {
        }
 
        try {
        	// Indeterminate and cancelable, so back can close the spinner. If the WebView was
        	// never created, loadUrl throws and the catch dismisses the dialog.
        	loadingDialog = ProgressDialog.show(this, "로딩중", "잠시만 기다려 주세요...", true, true);
    		webView.loadUrl(url);
        } catch (Exception e) {
        	if(loadingDialog != null) {
        		loadingDialog.dismiss();
        	}
        }
	}

	public final void showExitDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(CustomWebViewActivity.this);
			builder.setTitle("종료");
			builder.setMessage("종료하시겠습니까?").setCancelable(true).setPositiveButton("종료", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The view is detached from its container before it is cleared and
						// destroyed; any failure still finishes the activity.
						container.removeAllViews();
						webView.clearCache(true);
						webView.destroy();
						webView = null;
						CustomWebViewActivity.this.finish();
					} catch (Exception e) {
						CustomWebViewActivity.this.finish();
					}
				}
			});

			builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					return;
				}
			});
			AlertDialog alertDialog = builder.create();

			if (!isFinishing()) {
				alertDialog.show();
			}
		} catch (Exception e) {
			CustomWebViewActivity.this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// After teardown webView is null, so the exception is swallowed and back does nothing.
			if (webView.canGoBack() == true) {
				webView.goBack();
			} else {
				showExitDialog();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the window goes away; the teardown below swallows
		// the failure when the exit dialog already destroyed the WebView.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
		 
		try {
			container.removeAllViews();
			webView.clearCache(true);
			webView.destroy();
			webView = null;
		} catch (Exception e) {
		}
	}
}
