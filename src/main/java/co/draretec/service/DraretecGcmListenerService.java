/*
 * Handles incoming push messages. Payloads that the Intercom push client recognises go only to
 * that client. Otherwise the "message" and "current_point" data fields are read and logged. If a
 * sender is present, a message starting with "/RCMD/" starts a user-stats fetch whose callback
 * logs referral analytics. Any other message is broadcast through the lock-screen service, and a
 * current_point other than -1 updates the application-wide balance.
 */
package co.draretec.service;

import android.util.Pair;

import co.draretec.MainApplication;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braroto.lockscreen.NBTLockScreenService;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

import unnamed.AnalyticsHelper;
import unnamed.AnalyticsLogger;
import unnamed.Logger;

public class DraretecGcmListenerService extends FirebaseMessagingService {
	public static final String TAG = Logger.tagFor(DraretecGcmListenerService.class);

	private final IntercomPushClient intercomClient = new IntercomPushClient();

	@Override
	public final void onMessageReceived(RemoteMessage message) {
		String from = message.getFrom();
		Map<String, String> data = message.getData();

		if (intercomClient != null && intercomClient.isIntercomPush(data)) {
			intercomClient.handlePush(getApplication(), data);
			return;
		}

		String message_ = data.get("message");
		String current_point = data.get("current_point");
		Logger.logInfo("from: %s, message: %s, current_point: %s", from, message_, current_point);
		if(message_ == null) {
			return;
		}

		// Referral messages stop here, so they never reach the lock-screen broadcast or the
		// balance update.
		if (from != null && message_.startsWith("/RCMD/")) {
			AnalyticsHelper.fetchUserStats(result -> openReferralInviter(result));
			return;
		}

		NBTLockScreenService.sendActionWithText(this, "co.draretec.intent.ACTION_GCM_NOTIFICATION", message_);
		// A value of "-1" leaves the balance alone. For example, "120" calls updateBalance(120). A
		// non-integer string throws NumberFormatException from Integer.valueOf.
		if(current_point != null && Integer.valueOf(current_point)!=-1) {
			MainApplication.getInstance().updateBalance(Integer.valueOf(current_point));
		}
	}

	/**
	 * Callback for the stats fetch. It logs the same event name to both analytics helpers.
	 */
	private void openReferralInviter(Object result) {
		AnalyticsHelper.logEvent("Referral Inviter", new Pair[0]);
		AnalyticsLogger.logEvent2(this, "Referral Inviter");
	}
}
