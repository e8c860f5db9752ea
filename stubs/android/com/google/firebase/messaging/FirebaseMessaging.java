// Stand-in for Firebase Cloud Messaging: topic subscriptions are only recorded; no message ever arrives.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final Set<String> subscribedTopics = new LinkedHashSet<String>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
        synchronized (subscribedTopics) {
            // Any string is kept; Firebase rejects topic names outside [a-zA-Z0-9-_.~%]{1,900}.
            subscribedTopics.add(topic);
        }
    }

    /** The topics subscribed in this process, for a test or a run to read (or clear). */
    public static Set<String> getSubscribedTopics() {
        return subscribedTopics;
    }
}
