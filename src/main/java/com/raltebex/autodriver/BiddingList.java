/*
 * Shows a driver's list of bids, stored in the local database, with a live countdown per bid, and
 * lets the driver go on or off duty, clear the list, pick a message tone and switch the screen
 * language. onCreate reads preferences, loads the list through showTripData, registers two local
 * broadcast receivers and starts a one-second Timer. Each tick recomputes the parallel timeLeft
 * and bidStatus arrays that BiddingAdapter reads, then refreshes the list on the UI thread. Server
 * calls (bid response, duty change, login-status check) build a JSON request, encrypt it into a
 * single "ReqStr" pair, post it with AsyncRequest and decrypt the reply in a callback. Almost
 * every message goes through the shared myDialog slot via createDialog and displayDialog, in
 * English or in the "h_" strings depending on the Perf_IS_ENGLISH preference.
 */
package com.raltebex.autodriver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltebex.autodriver.adapters.BiddingAdapter;
import com.raltebex.autodriver.database.DbHelper;
import com.raltebex.autodriver.dto.BidDetailsDto;
import com.raltebex.autodriver.dto.CommonResponseDto;
import com.raltebex.autodriver.dto.LoginResponseDto;
import com.raltebex.autodriver.io.JsonParser;
import com.raltebex.autodriver.io.asynctasks.AsyncRequest;
import com.raltebex.autodriver.io.asynctasks.AsyncRequestCallBack;
import com.raltebex.autodriver.io.encryption.EncryptionHelper;
import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.GCMServerUtilities;
import com.raltebex.autodriver.util.GoogleAnalyticsApplication;
import com.raltebex.autodriver.util.Helper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are shared between the UI thread, the Timer thread and the network callbacks;
 * bidDetailList, timeLeft and bidStatus are replaced together only inside the synchronized
 * showTripData.
 */
@SuppressWarnings("deprecation")
public class BiddingList extends ListActivity {
	private BiddingAdapter adapter;
	private ListView listView;
	private Button onOffDuty;
	private ImageView bulbImg;
	private DbHelper dbHelper;
	private GpsTracker gpsTracker;

	/**
	 * Rows last read from the database; index i here matches index i in timeLeft and bidStatus.
	 */
	private ArrayList<BidDetailsDto> bidDetailList;
	/**
	 * Static flag set in onResume and cleared in onPause; MyBroadcast checks it so the
	 * network-error dialog is only raised while the screen is in front.
	 */
	public static boolean activityVisible;

	/**
	 * Single dialog slot: while it is non-null, createDialog hands back this same dialog instead
	 * of building a new one, so each OK handler sets it back to null to let the next message
	 * through.
	 */
	private AlertDialog myDialog;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private MyBroadcast receiver;
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * appVersion is filled by displayFirebaseRegId from the package version name and stays "" if
	 * that lookup fails.
	 */
	private String imei = "", appVersion = "";

	private Tracker mTracker;
	/**
	 * Name sent with the screen-view hit in onResume.
	 */
	String screenName = "Home Screen";

	/**
	 * Sets up the whole screen in order: texts, a network check that may end setup early, an
	 * optional login check, the list and receivers, the duty button, and last the countdown timer
	 * that depends on BID_TIME.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bidding_list);

		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		bulbImg = (ImageView) findViewById(R.id.bulb);
		bulbImg.setVisibility(View.VISIBLE);

		onOffDuty = (Button) findViewById(R.id.offDutyBtn);
		Button clearList = (Button) findViewById(R.id.clearListBtn);
		Button setMsgToneBtn = (Button) findViewById(R.id.setMsgToneBtn);

		// The side button only opens the language chooser; a choice there restarts this activity.
		Button btnSideMenu = (Button) findViewById(R.id.btn_side);
		btnSideMenu.setVisibility(View.VISIBLE);
		btnSideMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog alertDialoge = languageConfirmationDialog();
				displayDialog(alertDialoge);
			}
		});

		setMsgToneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Labels only; the index of the tapped item (0, 1 or 2) is what gets stored.
				final String[] stringArrayOfMessageTones = { "Tone 1", "Tone 2", "Tone 3" };

				AlertDialog.Builder builder = new AlertDialog.Builder(BiddingList.this);
				builder.setItems(stringArrayOfMessageTones, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int toneId) {
						// toneId is the position in stringArrayOfMessageTones, so "Tone 2" is
						// saved as 1.
						Helper.saveIntValueInPrefrence(BiddingList.this, Constant.PERF_TONE_ID, toneId);
					}
				});

				AlertDialog toneDialog = builder.create();
				toneDialog.show();
			}
		});

		TextView mTextView = (TextView) findViewById(R.id.headerTxt);
		String vehicleNumber = Helper.getStringValueFromPrefrence(getApplicationContext(),
				Constant.Perf_vehicle_number);
		// Header shows the app name and the stored vehicle number on a second line.
		if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
			mTextView.setText(getString(R.string.app_name) + "\n" + vehicleNumber);
			clearList.setText(getString(R.string.clear_list_btn));
			setMsgToneBtn.setText(getString(R.string.set_ringtone_btn));
		} else {
			mTextView.setText(getString(R.string.h_app_name) + "\n" + vehicleNumber);
			clearList.setText(getString(R.string.h_clear_list_btn));
			setMsgToneBtn.setText(getString(R.string.h_set_ringtone_btn));
		}

		// Without a network nothing below runs: no list, no receivers, no timer. The dialog's OK
		// finishes the activity.
		final boolean isNetConnected = Helper.isNetworkAvailable(this);
		if (!isNetConnected) {
			OnClickListener onPositiveClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					myDialog = null;
					finish();
				}
			};
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				myDialog = createDialog(getString(R.string.internet_conn_title),
						getString(R.string.internet_connection_msg), onPositiveClickListener);
			} else {
				myDialog = createDialog(getString(R.string.h_text_connection_error_heading),
						getString(R.string.h_text_connection_error_message), onPositiveClickListener);
			}
			displayDialog(myDialog);
			return;
		}

		// Set to "yes" by onNewIntent and to "no" by the language chooser, so only the first path
		// asks the server for login status.
		String callService = getIntent().getStringExtra("callService");
		if (callService != null && callService.equalsIgnoreCase("yes")) {
			checkLoginStatus();
		}

		// Both must be assigned before showTripData, which reads from dbHelper and sets the
		// adapter on listView.
		listView = getListView();
		dbHelper = new DbHelper(this);

		try {
			// The receiver listens for the local "speedExceeded" action until onDestroy. Failures
			// while registering are caught so the rest of the screen still loads.
			receiver = new MyBroadcast();
			// The action string here is a literal, and MyBroadcast reacts to the "network_error"
			// and "gcm_message" extras of that action.
			LocalBroadcastManager.getInstance(BiddingList.this).registerReceiver(receiver,
					new IntentFilter("speedExceeded"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// true means an empty list also shows the no-bid message.
		showTripData(true);

		// Compares the incoming action with literal strings, while it is registered only for the
		// action held in Constant.REGISTRATION_COMPLETE; on registration it subscribes to the
		// "global" topic and resends the token.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// checking for type intent filter
				if (intent.getAction().equals("registrationComplete")) {
					// gcm successfully registered
					// now subscribe to `global` topic to receive app wide
					// notifications

					FirebaseMessaging.getInstance().subscribeToTopic("global");
					displayFirebaseRegId();

				} else if (intent.getAction().equals("pushNotification")) {
					// new push notification is received

					String message = intent.getStringExtra("message");
				}
			}
		};

		// Unregistered in onDestroy, and swapped for a fresh instance by checkLoginStatus when the
		// server reports "GCMStaus" as "0".
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter(Constant.REGISTRATION_COMPLETE));
		// Called directly as well, so a token already saved in preferences reaches the server
		// without waiting for a broadcast.
		displayFirebaseRegId();

		// Button text, colour and bulb image follow the stored Perf_logged_in flag; onDuty and
		// offDuty change the same three views later.
		if (!Helper.getBooleanValueFromPrefrence(getApplicationContext(), Constant.Perf_logged_in)) {
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				onOffDuty.setText(getString(R.string.off_duty_btn));
			} else {
				onOffDuty.setText(getString(R.string.h_off_duty_btn));
			}
			onOffDuty.setBackgroundColor(Color.parseColor("#c75d5d"));
			bulbImg.setBackground(getResources().getDrawable(R.drawable.bulb_red));
		} else {
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				onOffDuty.setText(getString(R.string.on_duty_btn));
			} else {
				onOffDuty.setText(getString(R.string.h_on_duty_btn));
			}
			onOffDuty.setBackgroundColor(Color.parseColor("#3bb39d"));
			bulbImg.setBackground(getResources().getDrawable(R.drawable.bulb_green));
		}

		// Going off duty first asks for confirmation and only then calls offDuty; going on duty
		// calls onDuty at once.
		onOffDuty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean isLoggedIn = Helper.getBooleanValueFromPrefrence(getApplicationContext(),
						Constant.Perf_logged_in);
				if (isLoggedIn) {
					OnClickListener onPositiveClickListener = new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							offDuty();
							dialog.cancel();
						}
					};
					AlertDialog confirmationDialog;
					if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
						confirmationDialog = showConfirmationDialog(getString(R.string.message),
								getString(R.string.logout_msg), onPositiveClickListener);
						displayDialog(confirmationDialog);
					} else {
						confirmationDialog = showConfirmationDialog(getString(R.string.h_message),
								getString(R.string.h_logout_msg), onPositiveClickListener);
						displayDialog(confirmationDialog);
					}
				} else {
					onDuty();
				}
			}
		});

		// Passes an empty condition to deleteTableRowData and reloads with showMsg false, so no
		// no-bid dialog follows. An already empty list is left alone.
		clearList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != bidDetailList && bidDetailList.size() > 0) {
					dbHelper.deleteTableRowData("bidding_list", "");
					showTripData(false);
				}
			}
		});

		// The stored interval is in minutes and must parse as an int; for "3", BID_TIME = 3 * 1000
		// * 60 = 180000 ms. With nothing stored it is 2 minutes (120000 ms).
		if (!Helper.getStringValueFromPrefrence(getApplicationContext(), Constant.PERF_TIMER_INTERVAL)
				.equalsIgnoreCase("")) {
			BID_TIME = Integer.parseInt(Helper.getStringValueFromPrefrence(getApplicationContext(),
					Constant.PERF_TIMER_INTERVAL)) * 1000 * 60;
		} else {
			BID_TIME = 1000 * 60 * 2;
		}

		// First tick runs at once, then one every TIMER_INTERVAL (1000 ms) until the timer is
		// cancelled in onBackPressed, offDuty's OK handler or onDestroy.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Holds the same lock as showTripData, so a reload never swaps the list and the
				// arrays in the middle of a tick.
				synchronized (BiddingList.this) {
					if (null != bidDetailList) {
						for (int i = 0; i < bidDetailList.size(); i++) {
							// Entry date is a millisecond timestamp kept as a string; the bid
							// stays open until that time plus BID_TIME.
							long biddingEntryDate = Long.parseLong(bidDetailList.get(i).getEntryDate()) + BID_TIME;

							// Example: 95000 ms left gives minutes 95000 / 60000 = 1 and seconds
							// (95000 % 60000) / 1000 = 35, so timeLeft reads "01:35".
							if (biddingEntryDate > System.currentTimeMillis()) {
								String minutes = String.format(Locale.getDefault(), "%02d",
										(int) ((biddingEntryDate - System.currentTimeMillis()) / (1000 * 60)));
								String seconds = String.format(Locale.getDefault(), "%02d", (int) (((biddingEntryDate
										- System.currentTimeMillis()) % (1000 * 60)) / 1000));
								timeLeft[i] = minutes + ":" + seconds;
								bidStatus[i] = getString(R.string.bid_open);
							} else {
								bidStatus[i] = getString(R.string.bid_time);
								if (bidDetailList.get(i).getStatus().equals("status_finished")) {
									timeLeft[i] = getString(R.string.bid_time);
								} else if (bidDetailList.get(i).getStatus().equals("status_accepted")) {
									timeLeft[i] = getString(R.string.bid_accepted);
								} else if (bidDetailList.get(i).getStatus().equals("status_rejected")) {
									timeLeft[i] = getString(R.string.bid_decline);
								} else if (bidDetailList.get(i).getStatus().equals("status_bidding_confirmed")) {
									timeLeft[i] = getString(R.string.booking_confirmed);
								} else if (bidDetailList.get(i).getStatus().equals("status_bidding_canceled")) {
									timeLeft[i] = getString(R.string.bidding_canceled);
								} else if (bidDetailList.get(i).getStatus().equals("status_trip_completed")) {
									timeLeft[i] = getString(R.string.trip_completed);
								} else {
									timeLeft[i] = getString(R.string.bid_time);
								}
							}
						}
						// The tick runs on the Timer thread, but adapter changes must reach the
						// ListView on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
			}
		}, 0, TIMER_INTERVAL);
	}

	/**
	 * For request 101 with RESULT_OK the returned Uri is only logged; the super call runs for
	 * every request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				Log.d("---------->", "" + uri);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Synchronized on the activity, the same lock the timer tick takes, so a tick never sees the
	 * new list with the old arrays.
	 */
	private synchronized void showTripData(boolean showMsg) {
		// The empty argument asks DbHelper for the list without a filter; a null result leaves the
		// adapter untouched.
		bidDetailList = dbHelper.getBiddingList("");
		if (null != bidDetailList) {
			if (bidDetailList.size() > 0) {
				// New arrays are sized to the reloaded list before the adapter is built, and the
				// timer waits for this lock, so it never indexes past their end and the adapter
				// reads the arrays the timer fills.
				timeLeft = new String[bidDetailList.size()];
				bidStatus = new String[bidDetailList.size()];
				adapter = new BiddingAdapter(BiddingList.this, bidDetailList, timeLeft, bidStatus);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			} else {
				if (null != bidDetailList) {
					adapter = new BiddingAdapter(BiddingList.this, bidDetailList, timeLeft, bidStatus);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				}
				// Only the first load from onCreate passes true; reloads after clearing,
				// responding or a push pass false.
				if (showMsg) {
					OnClickListener onPositiveClickListener = new OnClickListener() {
						@SuppressLint({ "InlinedApi", "NewApi" })
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							myDialog = null;
						}
					};
					if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
						myDialog = createDialog(getString(R.string.message), getString(R.string.no_bid),
								onPositiveClickListener);
					} else {
						myDialog = createDialog(getString(R.string.h_message), getString(R.string.h_no_bid),
								onPositiveClickListener);
					}
					displayDialog(myDialog);
				}
			}
		}
	}

	/**
	 * Sends the driver's response for one booking. action "accept" later stores status_accepted,
	 * and any other action stores status_rejected. The local status only changes when the driver
	 * taps OK on the server's success message.
	 */
	public void sendBookingData(final String action, final String bookingId) {
		final boolean isNetConnected = Helper.isNetworkAvailable(BiddingList.this.getApplicationContext());
		if (isNetConnected) {
			List<NameValuePair> requestParams = getResponseParams(action, bookingId);
			AsyncRequestCallBack callback = new AsyncRequestCallBack() {
				@Override
				public void asyncResponse(String output, String serviceName) {
					Helper.printLog(getApplicationContext(), "Bid Status: " + output);
					Helper.printLog(getApplicationContext(), "Encrypted_Data: " + serviceName + " " + output);
					// The reply is encrypted; an empty or null decrypted string is treated as a
					// server error below.
					String decryptedStr = EncryptionHelper.getDecryption(output);
					Helper.printLog(getApplicationContext(), "Decrypted_Data: " + serviceName + " " + decryptedStr);
					JsonParser parser = new JsonParser();
					if (!Helper.isEmptyOrNull(decryptedStr)) {
						CommonResponseDto responseDto = parser.getCommonResponse(decryptedStr);
						if (responseDto.getStatus().equalsIgnoreCase("success")) {
							OnClickListener onPositiveClickListener = new OnClickListener() {
								@SuppressLint({ "InlinedApi", "NewApi" })
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Update and reload run inside the OK handler; a failure is
									// printed and the dialog is still cancelled.
									try {
										if (action.equals("accept")) {
											dbHelper.updateBiddingStatus(bookingId, "status_accepted");
										} else {
											dbHelper.updateBiddingStatus(bookingId, "status_rejected");
										}
										myDialog = null;
										showTripData(false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									dialog.cancel();
								}
							};
							if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
								myDialog = createDialog(getString(R.string.message), responseDto.getMessage(),
										onPositiveClickListener);
							} else {
								myDialog = createDialog(getString(R.string.h_message),
										getString(R.string.h_driver_res), onPositiveClickListener);
							}
							// Touching outside no longer closes the dialog, so that dismissal
							// cannot skip the status update tied to OK.
							myDialog.setCanceledOnTouchOutside(false);
							displayDialog(myDialog);
						} else {
							if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
								myDialog = createDialog(getString(R.string.message), responseDto.getMessage(), null);
							} else {
								myDialog = createDialog(getString(R.string.h_message),
										getString(R.string.h_server_error_message), null);
							}
							displayDialog(myDialog);
						}
					} else {
						if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
							myDialog = createDialog(getString(R.string.alert), getString(R.string.server_error_msg),
									null);
						} else {
							myDialog = createDialog(getString(R.string.h_message),
									getString(R.string.h_server_error_message), null);
						}
						displayDialog(myDialog);
					}
				}
			};
			// Posted to Constant.BASE_URL; "GetRequestString" is passed along and comes back as
			// serviceName in the callback.
			new AsyncRequest(this, "POST", requestParams, callback)
					.execute(Constant.BASE_URL, "GetRequestString");
		} else {
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				myDialog = createDialog(getString(R.string.internet_conn_title),
						getString(R.string.internet_connection_msg), null);
			} else {
				myDialog = createDialog(getString(R.string.h_text_connection_error_heading),
						getString(R.string.h_text_connection_error_message), null);
			}
			displayDialog(myDialog);
		}
	}

	/**
	 * Asks the server whether this driver is still logged in. It uses three fields of the
	 * decrypted JSON reply: "Status", "LogStatus" and "GCMStaus".
	 */
	private void checkLoginStatus() {
		final boolean isNetConnected = Helper.isNetworkAvailable(BiddingList.this.getApplicationContext());
		if (isNetConnected) {
			List<NameValuePair> requestParams = getLoginStatusParams();
			AsyncRequestCallBack callback = new AsyncRequestCallBack() {
				@Override
				public void asyncResponse(String output, String serviceName) {
					Helper.printLog(getApplicationContext(), "Login Status: " + output);
					Helper.printLog(getApplicationContext(), "Encrypted_Data: " + serviceName + " " + output);
					String decryptedStr = EncryptionHelper.getDecryption(output);
					Helper.printLog(getApplicationContext(), "Decrypted_Data: " + serviceName + " " + decryptedStr);
					try {
						// A missing key or bad JSON throws here and lands in the catch below, so
						// no dialog is shown for such replies.
						JSONObject obj = new JSONObject(decryptedStr);
						String status = obj.getString("Status");
						String gcmStatus = obj.getString("GCMStaus");
						String loginStatus = obj.getString("LogStatus");

						if (!Helper.isEmptyOrNull(decryptedStr)) {
							if (status.equalsIgnoreCase("success")) {
								// "2" clears both the registration and logged-in flags when OK is
								// tapped, and closes the screen.
								if (loginStatus.equalsIgnoreCase("2")) {
									OnClickListener onPositiveClickListener = new OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Helper.saveBooleanValueInPrefrence(getApplicationContext(), Constant.Perf_IS_REG, false);
											Helper.saveBooleanValueInPrefrence(getApplicationContext(), Constant.Perf_logged_in, false);
											dialog.cancel();
											myDialog = null;
											finish();
										}
									};
									if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
										myDialog = createDialog(getString(R.string.message),
												getString(R.string.login_status_msg), onPositiveClickListener);
									} else {
										myDialog = createDialog(getString(R.string.h_message),
												getString(R.string.h_login_status_msg), onPositiveClickListener);
									}
									displayDialog(myDialog);
								}

							// "0" replaces the registration receiver and resends the stored token.
							// The old receiver is unregistered first so two copies never listen at
							// once.
							if (gcmStatus.equalsIgnoreCase("0")) {
									LocalBroadcastManager.getInstance(BiddingList.this).unregisterReceiver(mRegistrationBroadcastReceiver);
									mRegistrationBroadcastReceiver = new BroadcastReceiver() {
										@Override
										public void onReceive(Context context, Intent intent) {
											// checking for type intent filter
											if (intent.getAction().equals("registrationComplete")) {
												// gcm successfully registered
												// now subscribe to `global` topic to receive app wide
												// notifications

												FirebaseMessaging.getInstance().subscribeToTopic("global");
												displayFirebaseRegId();

											} else if (intent.getAction().equals("pushNotification")) {
												// new push notification is received

												String message = intent.getStringExtra("message");
											}
										}
									};
									LocalBroadcastManager.getInstance(BiddingList.this).registerReceiver(
											mRegistrationBroadcastReceiver, new IntentFilter(Constant.REGISTRATION_COMPLETE));

									displayFirebaseRegId();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new AsyncRequest(this, "POST", requestParams, callback)
					.execute(Constant.BASE_URL, "GetRequestString");
		} else {
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				myDialog = createDialog(getString(R.string.internet_conn_title),
						getString(R.string.internet_connection_msg), null);
			} else {
				myDialog = createDialog(getString(R.string.h_text_connection_error_heading),
						getString(R.string.h_text_connection_error_message), null);
			}
			displayDialog(myDialog);
		}
	}

	/**
	 * Reads the push token saved under "regId" and registers it with the server together with
	 * Helper.getDeviceImei and the app version name. Nothing is sent while the token is null or
	 * empty.
	 */
	private void displayFirebaseRegId() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences(Constant.SHARED_PREF, MODE_PRIVATE);
		String regId = pref.getString("regId", null);

		Helper.printLog(this, "Firebase reg id: home" + regId);
		String imei = Helper.getDeviceImei(this);
		try {
			// A failed lookup is ignored, leaving appVersion at its previous value.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = info.versionName;
		} catch (Exception e) {
		}
		if (!(regId == null) && !regId.equals("")) {
			GCMServerUtilities.register(getApplicationContext(), imei, appVersion, regId);
		}
	}

	/**
	 * Builds {"Parameter":[{Response, Driver_Id, Latitude, Longitude, Booking_Id, VehicleRegNo}],
	 * "MethodName":"DriverAcceptance"}, encrypts its string form and wraps it as the single
	 * "ReqStr" pair. If a JSONException occurs, the list comes back empty.
	 */
	private List<NameValuePair> getResponseParams(String status, String bookingId) {
		String encryptedStr = "";
		String imei = Helper.getDeviceImei(BiddingList.this);
		String vehicleNumber = Helper.getStringValueFromPrefrence(getApplicationContext(),
				Constant.Perf_vehicle_number);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try {
			JSONArray paramsArray = new JSONArray();
			JSONObject requestObj = new JSONObject();
			requestObj.put("Response", status);
			requestObj.put("Driver_Id", imei);
			requestObj.put("Latitude", "");
			requestObj.put("Longitude", "");
			requestObj.put("Booking_Id", bookingId);
			requestObj.put("VehicleRegNo", vehicleNumber);
			paramsArray.put(requestObj);
			JSONObject dataObj = new JSONObject();
			dataObj.put("Parameter", paramsArray);
			dataObj.put("MethodName", "DriverAcceptance");
			encryptedStr = EncryptionHelper.getEncription(dataObj.toString());
			pairs.add(new BasicNameValuePair("ReqStr", encryptedStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pairs;
	}

	/**
	 * A new intent restarts the screen with callService "yes", so the fresh instance reloads the
	 * list and runs checkLoginStatus.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
		startActivity(getIntent().putExtra("callService", "yes"));
	}

	/**
	 * Countdown refresh period in ms; the seconds shown change once per tick.
	 */
	private static final int TIMER_INTERVAL = 1000;
	/**
	 * Default of one minute, overwritten in onCreate from PERF_TIMER_INTERVAL or the two-minute
	 * fallback; other classes can read it because it is public static.
	 */
	public static int BID_TIME = 1 * 60 * 1000;
	private Timer timer;
	/**
	 * Parallel to bidDetailList and shared with BiddingAdapter; the timer writes into them and the
	 * adapter reads them.
	 */
	private String[] timeLeft, bidStatus;

	/**
	 * Stops the countdown, then marks every bid that is still "status_pending" after its window
	 * closed as "status_finished". The in-memory list is not reloaded.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (null != timer) {
			timer.cancel();
		}
		if (null != bidDetailList) {
			for (int i = 0; i < bidDetailList.size(); i++) {
				if (Long.parseLong(bidDetailList.get(i).getEntryDate()) + BID_TIME < System.currentTimeMillis()) {
					if (bidDetailList.get(i).getStatus().equals("status_pending")) {
						dbHelper.updateBiddingStatus(bidDetailList.get(i).getBiddingId(), "status_finished");
					}
				}
			}
		}
	}

	/**
	 * A null msg shows the generic server-error text. With a null listener, OK just closes the
	 * dialog and frees the myDialog slot.
	 */
	private AlertDialog createDialog(String title, String msg, OnClickListener onPositiveClickListener) {
		String serverMsg = getString(R.string.server_error_msg);
		if (msg != null) {
			serverMsg = msg;
		}
		// A dialog already held in myDialog is returned unchanged, ignoring the new title, message
		// and listener.
		if (myDialog == null) {
			Builder alertDialog = new Builder(BiddingList.this);
			alertDialog.setTitle(title);
			alertDialog.setMessage(serverMsg);
			if (onPositiveClickListener != null) {
				if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
					alertDialog.setPositiveButton(getString(R.string.ok), onPositiveClickListener);
				} else {
					alertDialog.setPositiveButton(getString(R.string.h_ok), onPositiveClickListener);
				}
			} else {
				OnClickListener onPositiveValidationClickListener = new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						myDialog = null;
					}
				};
				if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
					alertDialog.setPositiveButton(getString(R.string.ok), onPositiveValidationClickListener);
				} else {
					alertDialog.setPositiveButton(getString(R.string.h_ok), onPositiveValidationClickListener);
				}
			}
			return alertDialog.create();
		} else {
			return myDialog;
		}
	}

	/**
	 * Shows the dialog only if it is not already on screen, then colours the title divider and
	 * title text. It looks up the platform ids by name; 0 means the id does not exist, and styling
	 * errors are caught so the dialog stays visible.
	 */
	private void displayDialog(Dialog displayDialog) {
		try {
			if (!displayDialog.isShowing()) {
				displayDialog.show();
				try {
					int dividerId = displayDialog.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null, null);
					if (dividerId != 0) {
						View divider = displayDialog.findViewById(dividerId);
						divider.setBackgroundColor(getResources().getColor(R.color.dialog_title_color));
					}
					int textViewId = displayDialog.getContext().getResources()
							.getIdentifier("android:id/alertTitle", null, null);
					if (textViewId != 0) {
						TextView tv = (TextView) displayDialog.findViewById(textViewId);
						tv.setTextColor(getResources().getColor(R.color.dialog_title_color));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the screen visible for MyBroadcast and sends a screen-view hit under screenName.
	 */
	@Override
	protected void onResume() {
		activityVisible = true;
		super.onResume();

		mTracker.setScreenName(screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Cleared before super so broadcasts arriving while the screen is paused show no network
	 * dialog.
	 */
	@Override
	protected void onPause() {
		activityVisible = false;
		super.onPause();
	}

	/**
	 * However the screen was closed, its countdown and its receivers stop with it.
	 */
	@Override
	protected void onDestroy() {
		if (null != timer) {
			timer.cancel();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Handles the local "speedExceeded" broadcast; one intent can carry either extra or both.
	 */
	class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("network_error");
			if (!Helper.isEmptyOrNull(message)) {
				// The connection dialog is only built while the screen is in front.
				if (activityVisible) {
					if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
						myDialog = createDialog(getString(R.string.internet_conn_title),
								getString(R.string.internet_connection_msg), null);
					} else {
						myDialog = createDialog(getString(R.string.h_text_connection_error_heading),
								getString(R.string.h_text_connection_error_message), null);
					}
					displayDialog(myDialog);
				}
			}
			message = intent.getStringExtra("gcm_message");
			if (!Helper.isEmptyOrNull(message)) {
				showNotification();
			}
		}
	}

	/**
	 * The text comes from the saved Perf_gcm_message preference, not from the intent. A dialog
	 * already in the slot is shown first; with a non-empty message createDialog then returns that
	 * same dialog.
	 */
	private void showNotification() {
		String message = Helper.getStringValueFromPrefrence(BiddingList.this, Constant.Perf_gcm_message);
		if (myDialog != null) {
			displayDialog(myDialog);
		}
		if (!Helper.isEmptyOrNull(message)) {
			OnClickListener onPositiveClickListener = new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK clears the saved message so it is not shown again, removes the status-bar
					// notification and reloads the list.
					Helper.saveStringValueInPrefrence(BiddingList.this, Constant.Perf_gcm_message, "");
					dialog.cancel();
					myDialog = null;
					NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					mNotifyMgr.cancel(Constant.MY_NOTIFICATION_ID);
					showTripData(false);
				}
			};
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				myDialog = createDialog(getString(R.string.message), message, onPositiveClickListener);
			} else {
				myDialog = createDialog(getString(R.string.h_message), message, onPositiveClickListener);
			}
			myDialog.setCanceledOnTouchOutside(false);
			displayDialog(myDialog);
		}
	}

	/**
	 * Sends a Driver_Login request with Constant.LOGIN_STATUS_IN. On success the OK handler marks
	 * the driver logged in, stores the server's request expiration time as the new interval and
	 * clears the old bid list.
	 */
	private void onDuty() {
		boolean isConnected = Helper.isNetworkAvailable(BiddingList.this.getApplicationContext());
		if (isConnected) {
			List<NameValuePair> requestParams = getDutyParams(Constant.LOGIN_STATUS_IN);
			AsyncRequestCallBack callback = new AsyncRequestCallBack() {
				@Override
				public void asyncResponse(String output, String serviceName) {
					String decryptedStr = EncryptionHelper.getDecryption(output);
					JsonParser parser = new JsonParser();
					if (!Helper.isEmptyOrNull(decryptedStr)) {
						Helper.printLog(getApplicationContext(), "Response " + decryptedStr);
						final LoginResponseDto response = parser.parseLogoutResponse(decryptedStr);
						if (response.getStatus().equalsIgnoreCase("Success")) {
							OnClickListener onPositiveClickListener = new OnClickListener() {
								@SuppressLint({ "InlinedApi", "NewApi" })
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The new interval only takes effect in the next onCreate,
									// since BID_TIME is computed there.
									Helper.saveBooleanValueInPrefrence(getApplicationContext(),
											Constant.Perf_logged_in, true);
									Helper.saveStringValueInPrefrence(getApplicationContext(),
											Constant.PERF_TIMER_INTERVAL, response.getRequestExpirationTime());
									onOffDuty.setBackgroundColor(Color.parseColor("#3bb39d"));
									bulbImg.setBackground(getResources().getDrawable(R.drawable.bulb_green));
									if (Helper.getBooleanValueFromPrefrence(BiddingList.this,
											Constant.Perf_IS_ENGLISH)) {
										onOffDuty.setText(getString(R.string.on_duty_btn));
									} else {
										onOffDuty.setText(getString(R.string.h_on_duty_btn));
									}
									dialog.cancel();
									myDialog = null;
									try {
										// Bids left from before going on duty are deleted and the
										// list is reloaded without the no-bid dialog.
										dbHelper.deleteTableRowData("bidding_list", "");
										showTripData(false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
								myDialog = createDialog(getString(R.string.message), response.getMessage(),
										onPositiveClickListener);
							} else {
								myDialog = createDialog(getString(R.string.h_message),
										getString(R.string.msg_on_duty), onPositiveClickListener);
							}
							myDialog.setCanceledOnTouchOutside(false);
							displayDialog(myDialog);
							// Until OK is tapped the stored flag reads false; the OK handler sets
							// it to true.
							Helper.saveBooleanValueInPrefrence(BiddingList.this, Constant.Perf_logged_in, false);
							if (gpsTracker != null) {
								gpsTracker.setNullInstance();
							}
						} else {
							if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
								myDialog = createDialog(getString(R.string.message), response.getMessage(), null);
							} else {
								myDialog = createDialog(getString(R.string.h_message),
										getString(R.string.h_server_error_message), null);
							}
							displayDialog(myDialog);
						}
					} else {
						if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
							myDialog = createDialog(getString(R.string.message), getString(R.string.server_error_msg),
									null);
						} else {
							myDialog = createDialog(getString(R.string.h_message),
									getString(R.string.h_server_error_message), null);
						}
						displayDialog(myDialog);
					}
				}
			};
			new AsyncRequest(this, "POST", requestParams, callback)
					.execute(Constant.BASE_URL, "GetRequestString");
		} else {
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				myDialog = createDialog(getString(R.string.internet_conn_title),
						getString(R.string.internet_connection_msg), null);
			} else {
				myDialog = createDialog(getString(R.string.h_text_connection_error_heading),
						getString(R.string.h_text_connection_error_message), null);
			}
			displayDialog(myDialog);
		}
	}

	/**
	 * Sends the same Driver_Login request with Constant.LOGIN_STATUS_OUT. Only after OK on the
	 * success message does it clear the logged-in flag, switch the button colour and bulb, stop
	 * the timer and close the screen.
	 */
	private void offDuty() {
		boolean isConnected = Helper.isNetworkAvailable(BiddingList.this.getApplicationContext());
		if (isConnected) {
			List<NameValuePair> requestParams = getDutyParams(Constant.LOGIN_STATUS_OUT);
			AsyncRequestCallBack callback = new AsyncRequestCallBack() {
				@Override
				public void asyncResponse(String output, String serviceName) {
					String decryptedStr = EncryptionHelper.getDecryption(output);
					JsonParser parser = new JsonParser();
					if (!Helper.isEmptyOrNull(decryptedStr)) {
						Helper.printLog(getApplicationContext(), decryptedStr);
						final LoginResponseDto response = parser.parseLogoutResponse(decryptedStr);
						if (response.getStatus().equalsIgnoreCase("Success")) {
							OnClickListener onPositiveClickListener = new OnClickListener() {
								@SuppressLint({ "InlinedApi", "NewApi" })
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Helper.saveBooleanValueInPrefrence(getApplicationContext(),
											Constant.Perf_logged_in, false);
									onOffDuty.setBackgroundColor(Color.parseColor("#c75d5d"));
									bulbImg.setBackground(getResources().getDrawable(R.drawable.bulb_red));
									dialog.cancel();
									myDialog = null;
									if (timer != null) {
										timer.cancel();
									}
									// finishAllActivities is called before this activity's own
									// finish.
									finishAllActivities();
									finish();
								}
							};
							if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
								myDialog = createDialog(getString(R.string.message), response.getMessage(),
										onPositiveClickListener);
							} else {
								myDialog = createDialog(getString(R.string.h_message),
										getString(R.string.msg_off_duty), onPositiveClickListener);
							}
							myDialog.setCanceledOnTouchOutside(false);
							displayDialog(myDialog);
							if (gpsTracker != null) {
								gpsTracker.setNullInstance();
							}
						} else {
							if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
								myDialog = createDialog(getString(R.string.message), response.getMessage(), null);
							} else {
								myDialog = createDialog(getString(R.string.h_message),
										getString(R.string.h_server_error_message), null);
							}
							displayDialog(myDialog);
						}
					} else {
						if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
							myDialog = createDialog(getString(R.string.message), getString(R.string.server_error_msg),
									null);
						} else {
							myDialog = createDialog(getString(R.string.h_message),
									getString(R.string.h_server_error_message), null);
						}
						displayDialog(myDialog);
					}
				}
			};
			new AsyncRequest(this, "POST", requestParams, callback)
					.execute(Constant.BASE_URL, "GetRequestString");
		} else {
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				myDialog = createDialog(getString(R.string.internet_conn_title),
						getString(R.string.internet_connection_msg), null);
			} else {
				myDialog = createDialog(getString(R.string.h_text_connection_error_heading),
						getString(R.string.h_text_connection_error_message), null);
			}
			displayDialog(myDialog);
		}
	}

	/**
	 * The int status becomes a string in "Login_Status". The chassis, vehicle and mobile numbers
	 * come from preferences, and the result is encrypted into one "ReqStr" pair as in
	 * getResponseParams.
	 */
	private List<NameValuePair> getDutyParams(int status) {
		String encryptedStr = "";
		String imei = Helper.getDeviceImei(BiddingList.this);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try {
			JSONArray paramsArray = new JSONArray();
			JSONObject requestObj = new JSONObject();
			requestObj.put("Driver_Id", imei);
			requestObj.put("Password", "");
			requestObj.put("Login_Status", "" + status);
			requestObj.put("Device_Model", "");
			requestObj.put("App_Version", "");
			requestObj.put("IMEI_No", Helper.getDeviceImei(this));
			requestObj.put("ChasisNo", Helper.getStringValueFromPrefrence(BiddingList.this, Constant.Perf_Vehicle_Chessis_No));
			requestObj.put("VehicleRegNo", Helper.getStringValueFromPrefrence(BiddingList.this, Constant.Perf_vehicle_number));
			requestObj.put("Mobile_No", Helper.getStringValueFromPrefrence(BiddingList.this, Constant.Perf_mobile_number));
			paramsArray.put(requestObj);
			JSONObject dataObj = new JSONObject();
			dataObj.put("Parameter", paramsArray);
			dataObj.put("MethodName", "Driver_Login");
			encryptedStr = EncryptionHelper.getEncription(dataObj.toString());
			pairs.add(new BasicNameValuePair("ReqStr", encryptedStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pairs;
	}

	/**
	 * Sends the IMEI, vehicle number and mobile number as "DriverLoginStatus" in the same
	 * encrypted "ReqStr" form.
	 */
	private List<NameValuePair> getLoginStatusParams() {
		String encryptedStr = "";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		try {
			JSONArray paramsArray = new JSONArray();
			JSONObject requestObj = new JSONObject();
			requestObj.put("IMEI_No", Helper.getDeviceImei(BiddingList.this));
			requestObj.put("VehicleRegNo", Helper.getStringValueFromPrefrence(BiddingList.this, Constant.Perf_vehicle_number));
			requestObj.put("Mobile_No", Helper.getStringValueFromPrefrence(BiddingList.this, Constant.Perf_mobile_number));
			paramsArray.put(requestObj);
			JSONObject dataObj = new JSONObject();
			dataObj.put("Parameter", paramsArray);
			dataObj.put("MethodName", "DriverLoginStatus");
			encryptedStr = EncryptionHelper.getEncription(dataObj.toString());
			pairs.add(new BasicNameValuePair("ReqStr", encryptedStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pairs;
	}

    /**
     * Reads up to five running tasks from ActivityManager and calls finish() on this activity for
     * each task whose top activity's class name matches. Any exception from the lookup is printed
     * and ignored.
     */
    private void finishAllActivities()
    {
        try {
            ActivityManager m=(ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> taskList=m.getRunningTasks(5);
            for(int i=0;i<taskList.size();i++)
            {
                if((taskList.get(i).topActivity.getClassName().contains("")))
                {
                    finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Always builds a new dialog that is not stored in myDialog, so it does not block or get
	 * blocked by the shared slot. "No" only cancels it.
	 */
	private AlertDialog showConfirmationDialog(String title, String msg, OnClickListener onPositiveClickListener) {
		Builder alertDialog = new Builder(BiddingList.this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		if (onPositiveClickListener != null) {
			if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
				alertDialog.setPositiveButton(getString(R.string.yes), onPositiveClickListener);
			} else {
				alertDialog.setPositiveButton(getString(R.string.h_yes), onPositiveClickListener);
			}
		}
		OnClickListener onNegativeClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};
		if (Helper.getBooleanValueFromPrefrence(BiddingList.this, Constant.Perf_IS_ENGLISH)) {
			alertDialog.setNegativeButton(getString(R.string.no), onNegativeClickListener);
		} else {
			alertDialog.setNegativeButton(getString(R.string.h_no), onNegativeClickListener);
		}
		return alertDialog.create();
	}

	/**
	 * The positive button stores English, the negative button the other language. Both restart
	 * this activity with callService "no", so the reload skips the login-status check.
	 */
	private AlertDialog languageConfirmationDialog() {
		Builder alertDialog = new Builder(BiddingList.this);
		alertDialog.setTitle(getString(R.string.text_language_dilog_title));

		OnClickListener onPositiveClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Helper.saveBooleanValueInPrefrence(BiddingList.this,Constant.Perf_IS_ENGLISH, true);
				dialog.cancel();
				finish();
				startActivity(getIntent().putExtra("callService", "no"));
			}
		};
		alertDialog.setPositiveButton(getString(R.string.e_text_language_name), onPositiveClickListener);

		OnClickListener onNegativeClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Helper.saveBooleanValueInPrefrence(BiddingList.this,Constant.Perf_IS_ENGLISH, false);
				dialog.cancel();
				finish();
				startActivity(getIntent().putExtra("callService", "no"));
			}
		};
		alertDialog.setNegativeButton(getString(R.string.h_text_language_name), onNegativeClickListener);

		return alertDialog.create();
	}

}
