/*
 * Shared app-wide keys and settings: preference names, intent and broadcast keys, JSON and
 * database field names, status strings and table names. MyFirebaseMessagingService reads
 * SHARED_PREF, REGISTRATION_COMPLETE, EXTRA_MESSAGE, GCM_MESSAGE, PERF_TONE_ID, the login,
 * registration and last-booking keys, STATUS_PENDING and MY_NOTIFICATION_ID, under which every bid
 * and news notification is posted so each replaces the previous one.
 */
package com.raltebex.autodriver.util;

import android.Manifest;

public class Constant {


	/**
	 * Not final, unlike most entries here, so it can be reassigned at runtime.
	 */
	public static String BASE_URL = "http://service.example/MobileService/DriverService/UserInterface.asmx/";
	public static final String[] PERMISSION_ACCESS_FINE_LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION };

	//Firebase Constants
    public static final int MY_NOTIFICATION_ID = 124;
	public static final String PUSH_NOTIFICATION = "pushNotification";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String TOPIC_GLOBAL = "global";
	/**
	 * Name of the preferences file where onNewToken stores the token under the key "regId".
	 */
	public static final String SHARED_PREF = "ah_firebase";
	public static final int NOTIFICATION_ID = 100;
	public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
	/**
	 * Key inside the push payload whose value is itself a JSON string carrying p_bidding or
	 * p_news.
	 */
	public static final String EXTRA_MESSAGE = "Notification_Message";

	/**
	 * Extra key on the local "speedExceeded" broadcast; the push service sets it to
	 * "shownotification".
	 */
	public static final String GCM_MESSAGE = "gcm_message";

	// Sharedpreference Constant
	public static String Perf_mobile_number = "Perf_mobile_number";
	public static String Perf_vehicle_number = "Perf_vehicle_number";
	public static String PERF_TIMER_INTERVAL = "perf_timer_interval";
	/**
	 * Tone choice read by the notification code: 0, 1 or 2 select a bundled sound, and other
	 * values leave the default.
	 */
	public static String PERF_TONE_ID = "perf_tone_id";
	/**
	 * Holds the last booking id notified, used to drop repeated bid pushes for the same booking.
	 */
	public static String Perf_last_Booking_Id ="lastbookingId";
	public static String Perf_gcm_message ="perf_gcm_message";
	public static String Perf_Driver_Id ="perf_driver_id";
	public static String Perf_IS_ENGLISH ="is_english";
	/**
	 * Together with Perf_logged_in, must be true for any push message to be handled.
	 */
	public static String Perf_IS_REG ="isReg";
	public static String Perf_driverId ="driverId";
	public static String Perf_logged_in = "loggedIn";
	public static String Perf_Vehicle_Chessis_No="perf_vehicle_chessis_no";

	//Permission Code
	public static final int REQUEST_ACCESS_FINE_LOCATION = 0x3;
	public static final String NETWORK_ERROR = "network_error";

	/**
	 * These 1 and 0 match AppUtil.convertToInt(boolean), which maps true and false the same way.
	 */
	public static final int LOGIN_STATUS_IN = 1;
	public static final int LOGIN_STATUS_OUT = 0;

	public static final String START_LATITUDE  = "startLat";
	public static final String START_LONGITUDE  = "startLongitude";
	public static final String END_LATITUDE = "endtLat";
	public static final String END_LONGITUDE = "endLongitude";

	public static final String TRIP_ORIGIN = "trip_origin";
	public static final String TRIP_DESTINATION = "trip_destination";
	public static final String TRIP_LATITUDE = "trip_latitude";
	public static final String TRIP_LONGITUDE = "trip_longitude";
	public static final String STATUS = "status";
	public static final String BOOKING_ID = "booking_id";
	public static final String BIDDING_ID = "bidding_id";
	/**
	 * Differs from STATUS_PENDING below ("Pending" versus "status_pending"), so the two cannot be
	 * swapped in comparisons.
	 */
	public static final String TRIP_PENDING = "Pending";
	public static final String TRIP_COMPLETE = "complete";
	public static final String BOOKING_ACCEPTED = "accept";
	public static final String DRIVER_ID = "driver_id";
	public static final String DRIVER_NAME = "driver_name";
	public static final String MOBILE_NO = "mobile_no";
	public static final String VEHICLE_NUMBER = "vehicle_number";


	public static final String VEHICLE_TYPE = "vehicle_type";
	public static final String VEHICLE_NAME = "vehicle_name";
	public static final String PICKUP_TIME = "pickup_time";
	public static final String ENTRY_DATE = "entry_date";
	public static final String ENTRY_DATE_MILL_SEC = "entry_date_mill_sec";

	public static final String SEX = "sex";
	public static final String EMAIL_ID = "email_id";
	public static final String IMEI = "imei";

	public static final String COUNT = "COUNT";
	public static final String CUSTOMER_MOBILE_NO = "customer_mobile_no";
	public static final String CUSTOMER_NAME = "customer_name";


	// status flag
	public static final String STATUS_TRIP_COMPLETED = "status_trip_completed";
	/**
	 * Status given to every bid inserted from a push message.
	 */
	public static final String STATUS_PENDING = "status_pending";
	public static final String STATUS_ACCEPTED = "status_accepted";
	public static final String STATUS_BIDDING_CANCELED = "status_bidding_canceled";
	public static final String STATUS_BIDDING_CONFIRMED = "status_bidding_confirmed";
	public static final String STATUS_FINISHED  ="status_finished";
	public static final String STATUS_REJECTED ="status_rejected";


	// Database Table Name
	public static final String TABLE_USER_PROFILE = "user_profile";
	public static final String TABLE_PENDING_TRIP_DETAIL = "pending_trip_details";
	public static final String TABLE_BIDDING_LIST = "bidding_list";
	public static final String TABLE_TRIP_LAT_LONG = "trip_lat_long";

	// Database Version
	public static final int DATABASE_VERSION = 1;

}
