/*
 * Stateless static helpers. All preference methods use the one private file auto_driver_pref, and
 * each getter falls back to a fixed default (false, "" or 0) when the key is absent, so a missing
 * value and a stored default look the same.
 */
package com.raltebex.autodriver.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Static helpers: network state, the app's preferences (one file), the device IMEI, logging and
 * toasts.
 */
public class Helper {

	private static final String PREF_NAME = "auto_driver_pref";
	private static final String TAG = "Log_AUTO_Driver_App";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, the same as a network that is not
		// yet connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveBooleanValueInPrefrence(Context context, String key, boolean value) {
		// commit() writes the value through before returning, on the calling thread.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanValueFromPrefrence(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void saveStringValueInPrefrence(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getStringValueFromPrefrence(Context context, String key) {
		// An unset key reads "", for example PERF_TIMER_INTERVAL before any duty reply has stored
		// it.
		return getPreferences(context).getString(key, "");
	}

	public static void saveIntValueInPrefrence(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getIntValueFromPrefrence(Context context, String key) {
		// A key that was never saved reads 0, for example the tone id before any tone is chosen.
		return getPreferences(context).getInt(key, 0);
	}

	/**
	 * The TelephonyManager device id, or "" when it can't be read (no permission, no telephony).
	 */
	@SuppressWarnings({ "deprecation", "MissingPermission" })
	public static String getDeviceImei(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			// A device that reports no id gives "" rather than null, so callers can concatenate or
			// compare without a null check.
			return deviceId == null ? "" : deviceId;
		} catch (Exception e) {
			printStackTrace(e);
			return "";
		}
	}

	public static boolean isEmptyOrNull(String value) {
		// Only null and "" count as empty; a string of spaces such as " " does not.
		return value == null || value.length() == 0;
	}

	public static void printLog(Context context, String message) {
		Log.d(TAG, message);
	}

	public static void printStackTrace(Exception e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}

	public static void makeToast(Context context, String message, boolean isLong) {
		Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
