// Stand-in for Firebase Cloud Messaging's client (Google's push service can't be had here):
// topic subscriptions are only logged. See README.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public void subscribeToTopic(String topic) {
		Log.d("FirebaseMessaging", "subscribed to topic " + topic);
	}
}
