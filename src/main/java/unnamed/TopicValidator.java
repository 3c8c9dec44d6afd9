package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

/**
 * Holds the allowed form of a push topic name and the instance id that topic subscriptions are
 * sent through.
 */
public final class TopicValidator {

	/** Allowed topic names, without the "/topics/" prefix. */
	public static final Pattern TOPIC_NAME_PATTERN = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

	private static TopicValidator instance;

	public final FirebaseInstanceId instanceId;

	private TopicValidator(FirebaseInstanceId instanceId) {
		this.instanceId = instanceId;
	}

	public static synchronized TopicValidator getInstance() {
		if (instance == null) {
			instance = new TopicValidator(FirebaseInstanceId.getInstance());
		}
		return instance;
	}
}
