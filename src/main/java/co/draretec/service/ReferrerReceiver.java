/*
 * Handles install-referrer broadcasts. Each intent is first forwarded to fresh Mixpanel and Adjust
 * referrer receivers. For the INSTALL_REFERRER action, the "referrer" extra is then URL-decoded
 * and stored, along with its rec_code and utm_campaign query values, in preferences.
 */
package co.draretec.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.mixpanel.android.mpmetrics.InstallReferrerReceiver;

import java.net.URLDecoder;

import unnamed.DraretecPreferences;
import unnamed.Logger;

public class ReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = Logger.tagFor(ReferrerReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfo("ReferrerReceiver - onReceive()");
        // Both SDK receivers get the intent before any action filtering here, whatever its action.
        new InstallReferrerReceiver().onReceive(context, intent);
        new AdjustReferrerReceiver().onReceive(context, intent);
		if(intent == null)
			return;
		try {
			if (intent != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
				String receivedReferrer = intent.getStringExtra("referrer");
				if (receivedReferrer != null) {
					String referrer = URLDecoder.decode(receivedReferrer, "UTF-8");

					DraretecPreferences.getInstance().putString("raw_referrer", referrer);

					Logger.logInfo("ReferrerReceiver: raw referrer=%s, referrer=%s", receivedReferrer, referrer);

					// Prefixing "localhost?" lets Uri read the referrer as a query string. For
					// example, "rec_code=AB12&utm_campaign=spring" yields rec_code "AB12" and
					// campaign "spring".
					Uri uri = Uri.parse("localhost?" + referrer);
					String recomdCode = uri.getQueryParameter("rec_code");
					if (recomdCode != null) {
						DraretecPreferences.getInstance().putString("rec_code", recomdCode);
						Logger.logInfo("recomdCode=%s", recomdCode);
					}
					String campaign = uri.getQueryParameter("utm_campaign");
					// The campaign is written even when absent (null), whereas rec_code is only
					// written when present.
					DraretecPreferences.getInstance().putString("campaign", campaign);
					Logger.logInfo("ReferrerReceiver campaign = " + campaign);
				}
			}
		}catch( Exception e) {
			// Any exception, including a decoding error or a null action, is logged at verbose
			// level and otherwise ignored.
			Logger.logVerbose("error=%s", e.getMessage());
		}

    }
}
