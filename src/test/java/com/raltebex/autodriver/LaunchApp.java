/*
 * Runs the app in Robolectric as a scripted session and prints each screen as text. It starts the
 * local driver service and points Constant.BASE_URL at it, grants the phone-state permissions and
 * sets a device ID, then opens the launcher activity through show. Each action is applied to the
 * current activity. After an action, the main looper is idled, and then either the newly started
 * activity is shown or the current one is printed again. The activity field is the shared state:
 * show replaces it, and view, print and the press handling all read it.
 */
package com.raltebex.autodriver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.autodriver.services.MyFirebaseMessagingService;
import com.raltebex.autodriver.util.Constant;
import com.google.firebase.messaging.RemoteMessage;

import driverservice.DriverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part (the driver service replacement, the device's IMEI, the
 * launcher) and prints what the screen shows. -Dactions="type name MH12AB1234; click submit;
 * press OK; push {...}; token abc" acts as the user, or as the push host, printing after each.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	/**
	 * The screen being driven. show replaces it whenever an activity is started, and every later
	 * action and print reads it.
	 */
	private Activity activity;

	@Test
	public void launch() throws Exception {
		DriverService service = new DriverService().start();
		// Must be set before any activity is built, so that the app's requests reach this
		// service's port.
		Constant.BASE_URL = service.baseUrl();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				"android.permission.READ_PRIVILEGED_PHONE_STATE");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Runs AsyncTask work inline on the calling thread, so a request to the driver service has
		// finished before the looper is idled and the screen printed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(launcher);
		// An unset property gives an empty string, which splits into one empty action that the
		// isEmpty check skips. For example, "type name MH12; click submit" gives two actions.
		for (String action : System.getProperty("actions", "").split(";")) {
			// Splits into at most three words so a typed value keeps its spaces: "type name New
			// Delhi" gives {type, name, New Delhi}.
			String[] words = action.trim().split(" ", 3);
			if (words[0].isEmpty()) {
				continue;
			}
			System.out.println("\n> " + action.trim());
			if (words[0].equals("type")) {
				TextView field = (TextView) view(words[1]);
				field.requestFocus();
				// Focus is also recorded on the activity's shadow, so code that asks the activity
				// for its current focus sees this field.
				shadowOf(activity).setCurrentFocus(field);
				// "type name" with no text clears the field.
				field.setText(words.length > 2 ? words[2] : "");
			} else if (words[0].equals("click")) {
				view(words[1]).performClick();
			} else if (words[0].equals("press")) {
				// The label is everything after "press ", taken from the whole action so it may
				// contain spaces: "press Not now" gives "Not now".
				String label = action.trim().substring(6);
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Only an AlertDialog has an item list. For any other dialog the item loop is
				// skipped and only buttons are searched.
				AdapterView<?> items = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
				// Every item whose text equals the label is clicked, and then every matching
				// button too, so a label found in both is acted on twice.
				for (int i = 0; items != null && i < items.getCount(); i++) {
					if (items.getItemAtPosition(i).toString().equals(label)) {
						items.performItemClick(null, i, i);
					}
				}
				for (View button : buttons((ViewGroup) dialog.getWindow().getDecorView())) {
					if (((Button) button).getText().toString().equals(label)) {
						button.performClick();
					}
				}
			} else if (words[0].equals("push")) {
				Bundle data = new Bundle();
				// The payload is everything after "push ", stored under Constant.EXTRA_MESSAGE as
				// a data message would carry it.
				data.putString(Constant.EXTRA_MESSAGE, action.trim().substring(5));
				// A fresh service instance is set up for each push and each token action.
				Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
			} else if (words[0].equals("token")) {
				Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(words[1]);
			}
			Thread.sleep(1100); // lets the bidding list's countdown tick once
			// Runs posted main-thread work, including callbacks from the inline AsyncTasks, before
			// the screen is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// If the action started an activity, the session moves to it. Otherwise the same
			// screen is printed again, together with any dialog, notification or toast.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				show(next);
			} else {
				print();
			}
		}
		service.stop();
	}

	/**
	 * Builds the activity named by the intent's explicit component and takes it through setup
	 * (create, start, resume). A screen that is already finishing and has started another one is
	 * skipped through recursion, so only the final screen is printed. A finishing screen that
	 * starts nothing is printed with a "(finishing)" mark.
	 */
	private void show(Intent intent) throws Exception {
		// The class is loaded by name, and asSubclass throws if it is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (activity.isFinishing() && next != null) {
			show(next);
			return;
		}
		System.out.println("\n=== " + screen.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
		print();
	}

	/**
	 * Resolves a view by its resource entry name, e.g. "submit" for R.id.submit. For an unknown
	 * name getIdentifier returns 0, so no view is found.
	 */
	private View view(String idName) {
		return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	/**
	 * Prints, in order: the view tree (or a closed line), every posted notification, the latest
	 * dialog if it is still showing, and the latest toast. Notifications and the toast are not
	 * cleared, so they are printed again after every later action.
	 */
	private void print() {
		if (activity.isFinishing()) {
			System.out.println("=== " + activity.getClass().getSimpleName() + " closed");
		} else {
			print(activity.getWindow().getDecorView(), "");
		}
		for (Notification notification : shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("--- notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.get(Notification.EXTRA_TEXT));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("--- dialog");
			if (dialog instanceof AlertDialog) {
				System.out.println("  title: " + shadowOf((AlertDialog) dialog).getTitle());
				System.out.println("  message: " + shadowOf((AlertDialog) dialog).getMessage());
			}
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Prints one line per visible view, indented two spaces per level. An invisible or gone view
	 * is skipped together with all its children.
	 */
	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view without a positive id prints no name. Otherwise the entry name is appended, e.g.
		// " #submit".
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		// CheckBox is tested before Button, and Button before TextView, because each is a subclass
		// of the next; this way the most specific form wins.
		if (view instanceof CheckBox) {
			System.out.println(indent + (((CheckBox) view).isChecked() ? "[x]" : "[ ]") + id);
		} else if (view instanceof Button) {
			System.out.println(indent + "[" + ((Button) view).getText() + "]" + id);
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A TextView with neither text nor hint is left out. One with only a hint shows it in
			// parentheses, and an error, if set, is appended after "  ! ".
			if (text.length() > 0 || text.getHint() != null) {
				System.out.println(indent + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")")
						+ (text.getError() != null ? "  ! " + text.getError() : "") + id);
			}
		} else if (view instanceof WebView) {
			System.out.println(indent + "web page " + shadowOf((WebView) view).getLastLoadedUrl() + id);
		} else if (view instanceof ImageView && ((ImageView) view).getBackground() != null) {
			System.out.println(indent + "(image)" + id);
		}
		// An adapter view prints its rows from the adapter, each row built fresh through getView
		// with no recycled view, rather than walking its current children.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "  row " + i + ":");
				print(list.getAdapter().getView(i, null, list), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	/**
	 * Collects every Button in the tree, depth first. The children of a Button are not searched.
	 */
	private static java.util.List<View> buttons(ViewGroup group) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button) {
				found.add(child);
			} else if (child instanceof ViewGroup) {
				found.addAll(buttons((ViewGroup) child));
			}
		}
		return found;
	}
}
