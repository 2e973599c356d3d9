/*
 * Exercises the registration screen against the driver service that the base class holds as
 * server. It covers routing at start by connectivity and stored flags, the order of field checks,
 * the service's refusal and an unreachable service, the language switch, the terms dialog, exit,
 * permission results, and how a login reply cleans the local store. Each test builds a fresh
 * LoginActivity and drives its views through the base-class helpers. It then checks the latest
 * dialog's message, the preferences, the DbHelper store, the service's records or the next started
 * activity.
 */
package com.raltebex.autodriver;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.raltebex.autodriver.database.DbHelper;
import com.raltebex.autodriver.dto.TripDetailsDto;
import com.raltebex.autodriver.services.MyFirebaseMessagingService;
import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.Helper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Idles after setup so that work posted while the screen starts has run before the test acts.
	 */
	private LoginActivity start() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * R.id.name takes the vehicle number and R.id.vehicleNo the chassis number, as the stored
	 * preferences asserted below confirm.
	 */
	private void fill(LoginActivity activity, String vehicle, String mobile, String chassis) {
		type(activity, R.id.name, vehicle);
		type(activity, R.id.mobile, mobile);
		type(activity, R.id.vehicleNo, chassis);
	}

	@Test
	public void startRoutesByConnectionAndStoredState() {
		// The active network is saved so it can be restored for the second half of the test.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Only create is run, so the connection check has to happen in onCreate for its dialog to
		// be showing here.
		LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).create().get();
		assertEquals(app.getString(R.string.h_text_connection_error_message), message());
		// The negative button of the connection dialog finishes the screen.
		press(BUTTON_NEGATIVE);
		assertTrue(offline.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(network);
		assertNotNull(start().findViewById(R.id.submit));

		// With the registered flag stored, the screen finishes at once and starts the next
		// activity with the extra callService=yes.
		pref(Constant.Perf_IS_REG, true);
		LoginActivity registered = Robolectric.buildActivity(LoginActivity.class).create().get();
		assertTrue(registered.isFinishing());
		assertEquals("yes", shadowOf(registered).getNextStartedActivity().getStringExtra("callService"));
	}

	@Test
	public void registrationStoresDriverClearsBidsAndOpensBiddingList() {
		// A pending bid stored beforehand shows that a successful registration empties the bidding
		// list.
		addBid("5", 0, Constant.STATUS_PENDING);
		LoginActivity activity = start();
		fill(activity, "MH12AB1234", "9876543210", "CH998877");
		((CheckBox) activity.findViewById(R.id.termAndCondition)).setChecked(true);
		click(activity, R.id.submit);

		// The chassis number has reached the service under this device's IMEI before the success
		// dialog is dismissed.
		assertEquals("CH998877", server.drivers.get(IMEI).chasisNo);
		assertEquals(app.getString(R.string.h_reg_success), message());
		// The success dialog is dismissed with its negative button before the stored values and
		// the next screen are checked.
		press(BUTTON_NEGATIVE);
		assertEquals("9876543210", Helper.getStringValueFromPrefrence(app, Constant.Perf_mobile_number));
		assertEquals("MH12AB1234", Helper.getStringValueFromPrefrence(app, Constant.Perf_vehicle_number));
		assertEquals("CH998877", Helper.getStringValueFromPrefrence(app, Constant.Perf_Vehicle_Chessis_No));
		assertTrue(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_IS_REG));
		assertTrue(new DbHelper(app).getBiddingList("").isEmpty());
		assertEquals(BiddingList.class.getName(), startedActivity(activity));
	}

	@Test
	public void registrationChecksFieldsInOrderThenTheTerms() {
		// English is chosen so that the error texts can be compared as literals.
		pref(Constant.Perf_IS_ENGLISH, true);
		LoginActivity activity = start();
		EditText mobile = (EditText) activity.findViewById(R.id.mobile);
		// Each submit stops at the first failing check, so filling one field at a time walks the
		// order: vehicle no., mobile present, mobile length (5 digits are refused, 10 accepted),
		// chassis no., and last the unticked terms box.
		click(activity, R.id.submit);
		assertEquals("Enter vehicle no.", ((EditText) activity.findViewById(R.id.name)).getError().toString());
		type(activity, R.id.name, "MH12AB1234");
		click(activity, R.id.submit);
		assertEquals("Enter your mobile no.", mobile.getError().toString());
		type(activity, R.id.mobile, "98765");
		click(activity, R.id.submit);
		assertEquals("Invalid mobile no.", mobile.getError().toString());
		type(activity, R.id.mobile, "9876543210");
		click(activity, R.id.submit);
		assertEquals("Enter chassis no.", ((EditText) activity.findViewById(R.id.vehicleNo)).getError().toString());
		type(activity, R.id.vehicleNo, "CH998877");
		click(activity, R.id.submit);
		assertEquals(app.getString(R.string.accept_term), message());
		// No request reaches the service while any field check or the terms check fails.
		assertTrue(server.calls.isEmpty());

		// Back closes the terms prompt before the box is ticked and submit is tried again.
		dialog().onBackPressed();
		((CheckBox) activity.findViewById(R.id.termAndCondition)).setChecked(true);
		click(activity, R.id.submit);
		press(BUTTON_NEGATIVE);
		assertEquals(BiddingList.class.getName(), startedActivity(activity));
	}

	@Test
	public void aResumedRegistrationScreenSendsANewTokenOnce() {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		// A pause and resume cycle must not make the screen send the token twice: exactly one
		// UpdateDriverGCMId call is expected.
		screen.pause().resume();
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
		idle();
		assertEquals(1, server.calls.stream().filter("UpdateDriverGCMId"::equals).count());
	}

	@Test
	public void registrationShowsTheRefusalOrTheServerError() {
		pref(Constant.Perf_IS_ENGLISH, true);
		// The refusal asserted below can only be the service's duplicate-mobile failure. So the
		// record put under another IMEI carries the same mobile number, and this phone's own entry
		// is removed.
		server.drivers.put("another-phone", driverOnServer("0"));
		server.drivers.remove(IMEI);
		LoginActivity activity = start();
		fill(activity, "MH12AB1234", "9876543210", "CH998877");
		((CheckBox) activity.findViewById(R.id.termAndCondition)).setChecked(true);
		click(activity, R.id.submit);
		assertTrue(message().contains("already registered"));
		assertNull(server.drivers.get(IMEI));
		press(BUTTON_NEGATIVE);

		// With BASE_URL pointing at NO_SERVER, the same submit fails to connect. This shows the
		// generic server error and leaves the registered flag unset.
		Constant.BASE_URL = NO_SERVER;
		click(activity, R.id.submit);
		assertEquals(app.getString(R.string.server_error_msg), message());
		assertFalse(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_IS_REG));
	}

	@Test
	public void languageChoiceRelabelsTheRegistrationScreen() {
		LoginActivity activity = start();
		// The side button opens the language choice. Its positive button selects English, which
		// relabels the submit button and stores the English flag.
		click(activity, R.id.btn_side);
		press(BUTTON_POSITIVE);
		assertEquals("Submit", ((Button) activity.findViewById(R.id.submit)).getText().toString());
		assertTrue(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_IS_ENGLISH));
	}

	@Test
	public void termsDialogShowsTheDisclaimerUntilClosed() throws Exception {
		LoginActivity activity = start();
		click(activity, R.id.termAnd);
		Dialog terms = ShadowDialog.getLatestDialog();
		WebView page = (WebView) terms.findViewById(R.id.wv_tc);
		assertEquals("file:///android_asset/disclaimer.html", shadowOf(page).getLastLoadedUrl());
		// Also checks that the asset the WebView loads exists and starts with a non-zero byte.
		assertTrue(app.getAssets().open("disclaimer.html").read() > 0);
		terms.findViewById(R.id.dismiss).performClick();
		assertFalse(terms.isShowing());
	}

	@Test
	public void exitAndBackCloseTheRegistrationScreen() {
		LoginActivity exited = start();
		click(exited, R.id.exitBtn);
		assertTrue(exited.isFinishing());
		LoginActivity back = start();
		back.onBackPressed();
		assertTrue(back.isFinishing());
	}

	@Test
	public void permissionResultAsksAgainOrEndsTheApp() {
		LoginActivity activity = start();
		// A granted result for request code 3 makes the screen request the permission again with
		// the same code. A denied result shows the permission dialog, whose negative button ends
		// the screen.
		activity.onRequestPermissionsResult(3, Constant.PERMISSION_ACCESS_FINE_LOCATION,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(3, Constant.PERMISSION_ACCESS_FINE_LOCATION,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(app.getString(R.string.permission_message), message());
		press(BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Stores a pending trip whose entry time, in both date fields, lies the given number of
	 * milliseconds in the past.
	 */
	private void addTrip(String bookingId, long age) {
		TripDetailsDto trip = new TripDetailsDto();
		trip.setBookingId(bookingId);
		trip.setStatus(Constant.TRIP_PENDING);
		trip.setEntryDate(String.valueOf(System.currentTimeMillis() - age));
		trip.setEntryDateMillSec(String.valueOf(System.currentTimeMillis() - age));
		new DbHelper(app).insertNewTripDetails(trip);
	}

	@Test
	public void loginReplyCleansTheStoreOrShowsTheMessage() {
		LoginActivity activity = start();
		addBid("1", 0, Constant.STATUS_FINISHED);
		addBid("2", 0, Constant.STATUS_PENDING);
		// One trip is 3 hours old and one 30 minutes old. Only the newer one survives the login
		// reply, so trips older than some limit between the two are dropped.
		addTrip("10", 3 * 3600 * 1000L);
		addTrip("11", 30 * 60 * 1000L);
		// The reply string is fed straight to loginTask without any network. A Success status with
		// a message counts as logged in.
		activity.loginTask("{\"Status\":\"Success\",\"Message\":\"Welcome\"}");

		assertTrue(Helper.getBooleanValueFromPrefrence(app, Constant.Perf_logged_in));
		assertEquals(BiddingList.class.getName(), startedActivity(activity));
		DbHelper db = new DbHelper(app);
		// The finished bid is deleted while the pending one stays.
		assertNull(bidStatus("1"));
		assertEquals(Constant.STATUS_PENDING, bidStatus("2"));
		ArrayList<TripDetailsDto> trips = db.getTripDetail(Constant.TABLE_PENDING_TRIP_DETAIL);
		assertEquals(1, trips.size());
		assertEquals("11", trips.get(0).getBookingId());
		// The login reply is also stored as the user profile.
		assertTrue(db.getUserProfile().isSuccess());

		// Clearing the logged-in flag lets a second screen be built for the refused case, where
		// the Failure reply's message is shown as the dialog text.
		pref(Constant.Perf_logged_in, false);
		LoginActivity refused = start();
		refused.loginTask("{\"Status\":\"Failure\",\"Message\":\"Wrong PIN\"}");
		assertEquals("Wrong PIN", message());
	}
}
