// Stand-in for Google Play services' GcmPubSub (GCM is not served at a usable version).
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** Keeps each token's topic subscriptions (only "/topics/..." names are accepted). */
public final class GcmPubSub {
    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");
    private static GcmPubSub instance;

    private final Map<String, Set<String>> subscriptions = new HashMap<>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = subscriptions.get(registrationToken);
        if (topics == null) {
            topics = new LinkedHashSet<>();
            subscriptions.put(registrationToken, topics);
        }
        topics.add(topic);
    }

    public synchronized void unsubscribe(String registrationToken, String topic) throws IOException {
        Set<String> topics = subscriptions.get(registrationToken);
        if (topics != null) {
            topics.remove(topic);
        }
    }

    public synchronized Set<String> getTopics(String registrationToken) {
        Set<String> topics = subscriptions.get(registrationToken);
        return topics == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }
}
