/*
 * A bare FragmentActivity base that forwards onCreate unchanged and keeps a logging tag derived
 * from its class.
 */
package kr.co.quanoren.mb.barista.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import unnamed.Logger;

public class BNActivity extends FragmentActivity {

	private static final String TAG = Logger.tagFor(BNActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
