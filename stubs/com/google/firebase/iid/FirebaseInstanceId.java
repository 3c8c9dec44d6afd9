// Stand-in for Firebase's FirebaseInstanceId (Firebase of this era is not served; no Firebase backend is reached).
package com.google.firebase.iid;

import java.security.SecureRandom;

/**
 * Issues this app instance's push token (a random id made once per process). No message is ever
 * delivered through it, so topic operations are not kept.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder builder = new StringBuilder(152);
            for (int i = 0; i < 152; i++) {
                builder.append(ALPHABET[random.nextInt(ALPHABET.length)]);
            }
            token = builder.toString();
        }
        return token;
    }

    /** Queues a topic operation; "S!topic" subscribes to topic (the caller names it {@code a}). */
    public synchronized void a(String operation) {
    }
}
