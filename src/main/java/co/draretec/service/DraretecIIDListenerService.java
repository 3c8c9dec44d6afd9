/*
 * On token refresh, does nothing unless Play Services is available. It then fetches the current
 * instance ID token and strips a "/topics/" prefix from each entry in TOPICS. Each topic is
 * checked against the validator pattern and passed, prefixed with "S!", to the validator's
 * instance ID. Finally the token is handed to PushTokenManager.
 */
package co.draretec.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.Logger;
import unnamed.PushTokenManager;
import unnamed.TopicValidator;

public class DraretecIIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = Logger.tagFor(DraretecIIDListenerService.class);

    /**
     * Entries may be written with or without the "/topics/" prefix, since the loop strips it
     * before validation.
     */
    private static final String[] TOPICS = {"global"};

	/**
	 * Called if InstanceID token is updated.
	 */
	@Override
	public final void onTokenRefresh() {
		if (!PushTokenManager.isPlayServicesAvailable(this)) {
			return;
		}

		// Get updated InstanceID token.
		String token = FirebaseInstanceId.getInstance().getToken();

		// Subscribe to topic channels
		for (String topic: TOPICS) {
			TopicValidator topicValidator = TopicValidator.getInstance();
			if (topic != null && topic.startsWith("/topics/")) {
				topic = topic.substring(8);
			}
			// A topic that fails the pattern throws IllegalArgumentException, which ends the loop
			// and skips the token update below.
			if (topic == null || !TopicValidator.TOPIC_NAME_PATTERN.matcher(topic).matches()) {
				throw new IllegalArgumentException("Invalid topic name: " + topic
						+ " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
			}
			FirebaseInstanceId instanceId = topicValidator.instanceId;
			instanceId.a("S!" + topic);
		}

		PushTokenManager.updatePushToken(getApplication(), token);
	}

}
