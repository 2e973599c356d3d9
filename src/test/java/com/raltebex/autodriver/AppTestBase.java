/*
 * Base class that each screen test extends. Before every test it starts a fresh replacement
 * service and sets the IMEI, and after the test it stops the service. Its helpers put the driver
 * on the server and bids in the database, drive dialogs and views, and flush the main looper so
 * posted results land.
 */
package com.raltebex.autodriver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.raltebex.autodriver.database.DbHelper;
import com.raltebex.autodriver.dto.BidDetailsDto;
import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.Helper;

import driverservice.DriverService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host of every test: the replacement driver service at Constant.BASE_URL, a device IMEI, and
 * AsyncTasks run in place (their results still wait for idle()).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String IMEI = "356938035643809";
	/**
	 * Loopback port 1, where the tests expect no service, so a request fails and the screen takes
	 * its server-error path.
	 */
	static final String NO_SERVER = "http://127.0.0.1:1/";

	DriverService server;
	Application app;

	@Before
	public void startHost() throws Exception {
		// BASE_URL is pointed at this test's service before any screen is built, so every request
		// goes there.
		server = new DriverService().start();
		Constant.BASE_URL = server.baseUrl();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				"android.permission.READ_PRIVILEGED_PHONE_STATE");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// With this executor a task's background work is done before execute() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The process-wide broadcast manager would keep the receivers of earlier tests' screens.
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	void idle() {
		// Runs everything posted to the main looper, including task results and dialog updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void pref(String key, boolean value) {
		Helper.saveBooleanValueInPrefrence(app, key, value);
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.setText(text);
		shadowOf(activity).setCurrentFocus(field);
	}

	void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	String startedActivity(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	DriverService.Driver driverOnServer(String loginStatus) {
		DriverService.Driver driver = new DriverService.Driver();
		driver.driverId = "7";
		driver.mobileNo = "9876543210";
		driver.gcmId = "";
		// Tests pass "0" or "1" here and check the same field after using the duty buttons.
		driver.loginStatus = loginStatus;
		server.drivers.put(IMEI, driver);
		return driver;
	}

	void addBid(String id, long age, String status) {
		BidDetailsDto bid = new BidDetailsDto();
		bid.setBiddingId(id);
		bid.setTripOrigin("Station " + id);
		bid.setTripDestination("Airport");
		bid.setPickupTime("10:30");
		bid.setStatus(status);
		// The entry time is now minus age, so age 150000 makes the bid 150 seconds old.
		bid.setEntryDate(String.valueOf(System.currentTimeMillis() - age));
		new DbHelper(app).insertNewBid(bid);
	}

	String bidStatus(String id) {
		for (BidDetailsDto bid : new DbHelper(app).getBiddingList("")) {
			if (bid.getBiddingId().equals(id)) {
				return bid.getStatus();
			}
		}
		return null;
	}

	BiddingList startBiddingList(String callService) {
		Intent intent = new Intent(app, BiddingList.class).putExtra("callService", callService);
		// setup() takes the screen through create, start and resume before idle() flushes what it
		// posted.
		BiddingList list = Robolectric.buildActivity(BiddingList.class, intent).setup().get();
		idle();
		return list;
	}

	/** Waits for the bidding list's countdown (every second) to tick once. */
	void tick() throws InterruptedException {
		// 1100 ms is just over one countdown period, so at least one tick has run when idle()
		// flushes it.
		Thread.sleep(1100);
		idle();
	}

	android.view.View row(BiddingList list, int position) {
		ListView listView = list.getListView();
		// Builds a fresh row view from the adapter's current data, so the check sees the latest
		// values without a layout pass.
		return listView.getAdapter().getView(position, null, listView);
	}
}
