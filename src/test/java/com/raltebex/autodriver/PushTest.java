/*
 * Sends push messages into MyFirebaseMessagingService and checks what follows: bids stored as
 * pending, notifications posted, dialogs on an open bidding screen, the repeat guard, the
 * foreground rule for notification payloads, and the token upload. receive wraps a payload in a
 * RemoteMessage from the global topic. It then idles so posted work has run before the asserts.
 */
package com.raltebex.autodriver;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.raltebex.autodriver.services.MyFirebaseMessagingService;
import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.Helper;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

	/**
	 * A bidding payload for booking 77. Its source and destination appear in the notification as
	 * "From: Station To: Airport".
	 */
	private static final String BID = "{\"p_bidding\":{\"source\":\"Station\",\"destination\":\"Airport\",\"when\":\"10:30\",\"booking_id\":\"77\"}}";

	private void receive(String key, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("from", "/topics/global");
		bundle.putString(key, message);
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
		idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Both flags are needed for a pushed bid to be taken. With neither set the bid is ignored, as
	 * the repeat-guard test shows first.
	 */
	private void loggedIn() {
		pref(Constant.Perf_IS_REG, true);
		pref(Constant.Perf_logged_in, true);
	}

	@Test
	public void biddingAndNewsPushesReachTheOpenBiddingScreen() {
		loggedIn();
		startBiddingList("no");
		// Dismisses the dialog that is already up when the bidding screen opens, so the push's
		// dialog is the latest one checked below.
		press(BUTTON_POSITIVE);
		receive(Constant.EXTRA_MESSAGE, BID);
		assertEquals(Constant.STATUS_PENDING, bidStatus("77"));
		assertEquals("From: Station To: Airport", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("From: Station To: Airport", message());
		press(BUTTON_POSITIVE);

		receive(Constant.EXTRA_MESSAGE, "{\"p_news\":\"Fares change on Monday\"}");
		assertEquals("Fares change on Monday", message());
		assertEquals("Fares change on Monday", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aDataPushIsReadBesideOtherKeys() {
		loggedIn();
		Bundle bundle = new Bundle();
		bundle.putString("title", "Trip request, near you");
		bundle.putString(Constant.EXTRA_MESSAGE, BID);
		// No idle follows: the bid is stored during onMessageReceived itself, even with another
		// key beside the payload.
		Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
		assertEquals(Constant.STATUS_PENDING, bidStatus("77"));
	}

	@Test
	public void aBookingIsTakenOnceAndOnlyWhenOnDuty() {
		receive(Constant.EXTRA_MESSAGE, BID);
		assertNull(bidStatus("77"));

		loggedIn();
		receive(Constant.EXTRA_MESSAGE, BID);
		// With the stored message cleared, the third push still changes nothing and posts no
		// second notification. So a repeat is recognised without that preference.
		Helper.saveStringValueInPrefrence(app, Constant.Perf_gcm_message, "");
		receive(Constant.EXTRA_MESSAGE, BID);
		assertEquals("", Helper.getStringValueFromPrefrence(app, Constant.Perf_gcm_message));
		assertEquals(1, notifications().size());
	}

	@Test
	public void notificationPayloadIsHandledOnlyInTheForeground() {
		loggedIn();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty process list means the app is not in the foreground, so a push with a
		// notification body is ignored. Once the app's process is listed as foreground, the same
		// push stores the bid nested inside the body.
		shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		receive("gcm.notification.body", "{\"" + Constant.EXTRA_MESSAGE + "\":" + BID + "}");
		assertNull(bidStatus("77"));

		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo();
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		front.pkgList = new String[] { app.getPackageName() };
		shadowOf(am).setProcesses(java.util.Collections.singletonList(front));
		receive("gcm.notification.body", "{\"" + Constant.EXTRA_MESSAGE + "\":" + BID + "}");
		assertEquals(Constant.STATUS_PENDING, bidStatus("77"));
	}

	@Test
	public void openingTheRegistrationScreenClearsNotifications() {
		loggedIn();
		receive(Constant.EXTRA_MESSAGE, BID);
		assertEquals(1, notifications().size());
		pref(Constant.Perf_logged_in, false);
		pref(Constant.Perf_IS_REG, false);
		// Building the registration screen with both flags cleared removes every posted
		// notification.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aNewTokenIsStoredAndSentToTheServer() {
		loggedIn();
		driverOnServer("1");
		startBiddingList("no");
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-2");
		idle();
		// The new token lands both in the app's preferences under regId and on the service's
		// record for this IMEI.
		assertEquals("token-2", app.getSharedPreferences(Constant.SHARED_PREF, 0).getString("regId", null));
		assertEquals("token-2", server.drivers.get(IMEI).gcmId);
	}
}
