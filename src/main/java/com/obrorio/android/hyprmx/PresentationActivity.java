/*
 * Hosts a HyprMX presentation. On creation it passes the saved state to HyprMXHelper, registers
 * its class with DispatchingHub, gets the presentation from dhc and shows it in this activity, or
 * logs an error when there is none. Activity results and back presses go to HyprMXHelper before
 * the default handling. On destroy the activity passes itself to DispatchingHub.attachActivity.
 */
package com.obrorio.android.hyprmx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;

import unnamed.DispatchingHub;
import unnamed.Logger5;
import unnamed.dhc;

public class PresentationActivity extends Activity implements HyprMXHelper.HyprMXListener {
	private HyprMXPresentation presentation = null;

	private Logger5 presentationLoader = Logger5.getRoot().forObject(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		presentationLoader.debug("hyprmx - activity onCreate");
		super.onCreate(savedInstanceState);

		HyprMXHelper.handleOnCreate(this, savedInstanceState);

		DispatchingHub.getInstance().registerActivityClass(getClass());

		presentation = dhc.getPresentation();
		if (presentation != null) {
			presentationLoader.debug("hyprmx - presentation.show");
			// isEnabled only changes what is logged; show is called either way.
			if (presentation.isEnabled()) {
				presentationLoader.debug("hyprmx - presentation enabled");
			}
			presentation.show(PresentationActivity.this);
		} else {
			presentationLoader.logChunked("hyprmx - presentation null", Log.ERROR);
		}

		presentationLoader.debug("hyprmx - onCreate done");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		presentationLoader.debug("hyprmx - onActivityResult requestCode: " + String.valueOf(requestCode)
				+ " resultCode: " + String.valueOf(resultCode));
		// This activity is passed as the HyprMXListener that gets the result callbacks.
		HyprMXHelper.processActivityResult(this, requestCode, resultCode, data, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		presentationLoader.debug("hyprmx - onBackPressed");
		HyprMXHelper.handleOnBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presentationLoader.debug("hyprmx - activity onDestroy");
		DispatchingHub.getInstance().attachActivity(this);
	}
}
