/*
 * Exercises the bidding screen end to end. Each test seeds preferences, bids and the replacement
 * service, starts the screen, and presses buttons and dialogs. It then checks rows, dialog text,
 * preferences, stored bid statuses and what the service recorded, and tick() lets the countdown
 * advance.
 */
package com.raltebex.autodriver;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BiddingListTest extends AppTestBase {

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void loggedIn() {
		pref(Constant.Perf_IS_REG, true);
		pref(Constant.Perf_logged_in, true);
	}

	/**
	 * With no stored window a new bid starts near two minutes, so after about 1.1 s its row reads
	 * 01:58 or 01:59, which the pattern 01:5\d accepts.
	 */
	@Test
	public void listCountsDownClearsAndStoresTheTone() throws Exception {
		loggedIn();
		addBid("1", 0, Constant.STATUS_PENDING);
		BiddingList list = startBiddingList("no");
		tick();
		assertTrue(text(row(list, 0), R.id.status).matches("01:5\\d"));

		click(list, R.id.setMsgToneBtn);
		// Item 2 of the tone list is chosen, and its index is what gets stored.
		dialog().getListView().performItemClick(null, 2, 2);
		assertEquals(2, Helper.getIntValueFromPrefrence(app, Constant.PERF_TONE_ID));

		click(list, R.id.clearListBtn);
		assertTrue(bidStatus("1") == null);
		assertEquals(0, list.getListView().getAdapter().getCount());
	}

	@Test
	public void rowsShowTheCountdownInTheStoredWindowThenTheStatus() throws Exception {
		pref(Constant.Perf_IS_ENGLISH, true);
		// A stored window of "3" is 180 seconds. Bid 1, 150 s old, has about 30 s left and shows
		// 00:2x, while bid 2, 200 s old, is past the window and shows Time Up with its accept
		// button hidden.
		Helper.saveStringValueInPrefrence(app, Constant.PERF_TIMER_INTERVAL, "3");
		addBid("1", 150 * 1000L, Constant.STATUS_PENDING);
		addBid("2", 200 * 1000L, Constant.STATUS_PENDING);
		// Bids 3 to 5 are also past the window but show their own status labels instead of Time
		// Up.
		addBid("3", 210 * 1000L, Constant.STATUS_ACCEPTED);
		addBid("4", 220 * 1000L, Constant.STATUS_BIDDING_CONFIRMED);
		addBid("5", 230 * 1000L, Constant.STATUS_REJECTED);
		BiddingList list = startBiddingList("no");
		tick();
		View open = row(list, 0);
		assertTrue(text(open, R.id.status).startsWith("00:"));
		assertEquals(View.VISIBLE, open.findViewById(R.id.acceptBtn).getVisibility());
		View timeUp = row(list, 1);
		assertEquals("Time Up", text(timeUp, R.id.userAction));
		assertEquals(View.GONE, timeUp.findViewById(R.id.acceptBtn).getVisibility());
		assertEquals("Req. Accepted", text(row(list, 2), R.id.userAction));
		View confirmed = row(list, 3);
		assertEquals("Booking Confirmed", text(confirmed, R.id.status));
		assertEquals(View.GONE, confirmed.findViewById(R.id.userAction).getVisibility());
		assertEquals("Req. Declined", text(row(list, 4), R.id.userAction));
	}

	@Test
	public void languageChoiceRestartsTheBiddingScreen() {
		loggedIn();
		addBid("1", 0, Constant.STATUS_PENDING);
		BiddingList list = startBiddingList("yes");
		click(list, R.id.btn_side);
		press(BUTTON_POSITIVE);
		assertTrue(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_IS_ENGLISH));
		assertTrue(list.isFinishing());
		Intent restart = shadowOf(list).getNextStartedActivity();
		assertEquals("no", restart.getStringExtra("callService"));
	}

	@Test
	public void aClosedBiddingScreenStopsItsCountdownAndReceivers() throws Exception {
		loggedIn();
		addBid("1", 0, Constant.STATUS_PENDING);
		ActivityController<BiddingList> screen = Robolectric.buildActivity(BiddingList.class,
				new Intent(app, BiddingList.class).putExtra("callService", "no")).setup();
		BiddingList list = screen.get();
		// The language dialog is opened and confirmed before destroy, so it is the latest dialog
		// when the broadcast is checked.
		click(list, R.id.btn_side);
		press(BUTTON_POSITIVE);
		screen.pause().stop().destroy();
		// The status text is unchanged across two ticks after destroy, which shows the countdown
		// no longer runs.
		tick();
		String shown = text(row(list, 0), R.id.status);
		tick();
		assertEquals(shown, text(row(list, 0), R.id.status));

		Helper.saveStringValueInPrefrence(app, Constant.Perf_gcm_message, "From: Station To: Airport");
		LocalBroadcastManager.getInstance(app).sendBroadcast(
				new Intent("speedExceeded").putExtra(Constant.GCM_MESSAGE, "shownotification"));
		idle();
		// This passes only if the broadcast raised no new dialog, since the latest one is still
		// the dismissed language dialog.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void onDutyAndOffDutyChangeServerButtonAndStoredState() {
		pref(Constant.Perf_IS_ENGLISH, true);
		// The driver starts off duty ("0"), and the first press dismisses the dialog the screen
		// opens with.
		driverOnServer("0");
		BiddingList list = startBiddingList("no");
		press(BUTTON_POSITIVE);
		click(list, R.id.offDutyBtn);
		// Going on duty sets the service's status to "1". Once the reply dialog is closed, the
		// screen stores logged-in and a window of "3".
		assertEquals("1", server.drivers.get(IMEI).loginStatus);
		press(BUTTON_POSITIVE);
		assertTrue(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_logged_in));
		assertEquals("3", Helper.getStringValueFromPrefrence(app, Constant.PERF_TIMER_INTERVAL));
		assertEquals("On Duty", ((Button) list.findViewById(R.id.offDutyBtn)).getText().toString());
		assertEquals(R.drawable.bulb_green,
				shadowOf(list.findViewById(R.id.bulb).getBackground()).getCreatedFromResId());

		click(list, R.id.offDutyBtn);
		// Going off duty first asks for confirmation. Only after that does the service go back to
		// "0", and closing the reply logs out and finishes the screen.
		assertEquals(app.getString(R.string.logout_msg), message());
		press(BUTTON_POSITIVE);
		assertEquals("0", server.drivers.get(IMEI).loginStatus);
		press(BUTTON_POSITIVE);
		assertFalse(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_logged_in));
		assertTrue(list.isFinishing());
	}

	@Test
	public void dutyRefusalOrNoReplyLeavesTheStateAlone() {
		pref(Constant.Perf_IS_ENGLISH, true);
		BiddingList list = startBiddingList("no");
		press(BUTTON_POSITIVE);
		// With no driver on the service the reply is the not-registered message, and with
		// NO_SERVER it is the server error. Neither case stores logged-in or a window.
		click(list, R.id.offDutyBtn);
		assertEquals("This phone is not registered.", message());
		press(BUTTON_POSITIVE);
		Constant.BASE_URL = NO_SERVER;
		click(list, R.id.offDutyBtn);
		assertEquals(app.getString(R.string.server_error_msg), message());
		assertFalse(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_logged_in));
		assertEquals("", Helper.getStringValueFromPrefrence(app, Constant.PERF_TIMER_INTERVAL));
	}

	@Test
	public void acceptingABidMarksItsRowAccepted() throws Exception {
		pref(Constant.Perf_IS_ENGLISH, true);
		loggedIn();
		driverOnServer("1");
		addBid("77", 0, Constant.STATUS_PENDING);
		BiddingList list = startBiddingList("no");
		// The service records driver 7 as the taker of booking 77.
		row(list, 0).findViewById(R.id.acceptBtn).performClick();
		idle();
		assertEquals("7", server.acceptedBookings.get("77"));
		press(BUTTON_POSITIVE);
		assertEquals(Constant.STATUS_ACCEPTED, bidStatus("77"));
		// The stored status changes once the reply dialog is closed, and the row shows it after
		// the next tick.
		tick();
		assertEquals("Req. Accepted", text(row(list, 0), R.id.userAction));
	}

	@Test
	public void aBidTakenByAnotherDriverStaysPending() {
		pref(Constant.Perf_IS_ENGLISH, true);
		loggedIn();
		driverOnServer("1");
		// Booking 77 is already held by driver 8, so the accept is refused and the stored bid
		// stays pending.
		server.acceptedBookings.put("77", "8");
		addBid("77", 0, Constant.STATUS_PENDING);
		BiddingList list = startBiddingList("no");
		row(list, 0).findViewById(R.id.acceptBtn).performClick();
		idle();
		assertTrue(message().contains("another driver"));
		press(BUTTON_POSITIVE);
		assertEquals(Constant.STATUS_PENDING, bidStatus("77"));
	}

	@Test
	public void unknownPhoneOnLoginStatusIsUnregisteredAndClosed() {
		loggedIn();
		addBid("1", 0, Constant.STATUS_PENDING);
		// With callService "yes" and no driver for this IMEI, the screen clears both flags and
		// finishes once the message is closed.
		BiddingList list = startBiddingList("yes");
		assertEquals(app.getString(R.string.h_login_status_msg), message());
		press(BUTTON_POSITIVE);
		assertFalse(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_IS_REG));
		assertFalse(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_logged_in));
		assertTrue(list.isFinishing());
	}

	@Test
	public void loginStatusWithoutPushTokenSendsItAgain() {
		loggedIn();
		driverOnServer("1");
		// The token lives in the Constant.SHARED_PREF file, apart from Helper's preferences. The
		// driver on the service starts with an empty gcmId, and the test expects exactly two
		// UpdateDriverGCMId calls in its log.
		app.getSharedPreferences(Constant.SHARED_PREF, 0).edit().putString("regId", "token-1").commit();
		startBiddingList("yes");
		assertEquals("token-1", server.drivers.get(IMEI).gcmId);
		assertEquals(2, server.calls.stream().filter("UpdateDriverGCMId"::equals).count());
	}

	@Test
	public void backFinishesOnlyPendingBidsPastTheirWindow() {
		loggedIn();
		// With no stored window, ten minutes is past it. Back marks only the old pending bid
		// finished, while the accepted bid and the fresh pending bid keep their status.
		addBid("1", 10 * 60 * 1000L, Constant.STATUS_PENDING);
		addBid("2", 10 * 60 * 1000L, Constant.STATUS_ACCEPTED);
		addBid("3", 0, Constant.STATUS_PENDING);
		BiddingList list = startBiddingList("no");
		list.onBackPressed();
		assertEquals(Constant.STATUS_FINISHED, bidStatus("1"));
		assertEquals(Constant.STATUS_ACCEPTED, bidStatus("2"));
		assertEquals(Constant.STATUS_PENDING, bidStatus("3"));
	}
}
