// Stand-in for Firebase's push message (Google's push service can't be had here), made from the
// Bundle the push host hands over: "from" is the sender, "gcm.notification.body" the body of a
// notification payload, and every other key not starting with "gcm." or "google." is data. See README.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getFrom() {
		return bundle.getString("from");
	}

	public Notification getNotification() {
		String body = bundle.getString("gcm.notification.body");
		return body == null ? null : new Notification(body);
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.")) {
				data.put(key, bundle.getString(key));
			}
		}
		return data;
	}

	public static class Notification {

		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
