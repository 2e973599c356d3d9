/*
 * Stateless static helpers shared across the app, mostly turning null, blank or unparsable input
 * into a default value (0, "" or null) instead of an exception. They cover version checks, null
 * and blank tests, number conversion, date parsing and formatting, and small Android tasks like
 * hiding the keyboard, Base64 bitmaps and a permission dialog. Several build on each other:
 * isEmpty negates containsData, checkForNull and checkForEmpty trim through trimString,
 * getRealPathFromURI closes via closeCursor and getUTCDateTime parses via getTimeInMilliSeconds.
 */
package com.raltebex.autodriver.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raltebex.autodriver.R;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtil
{

	public static int getSDKVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static boolean isCurrentVersionICSAndAbove()
	{
		try
		{
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		}
		catch (final Exception e)
		{
			return false;
		}
	}

	public static boolean isCurrentVersionJellyBeanAPI18AndAbove()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean isCurrentVersionHoneycombAndAbove()
	{
		try
		{
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		}
		catch (final Exception e)
		{
			return false;
		}
	}

	public static boolean isCurrentVersionJellyBeanAPI16AndAbove()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}


	/**
	 * True for null or an empty list; any element, even a null one, makes it false.
	 */
	public static <T> boolean isCollectionEmpty(final List<T> collection)
	{
		return !(collection != null && collection.size() > 0);
	}

	/**
	 * Whitespace counts as no data: "  " gives false, " a " gives true.
	 */
	public static boolean containsData(final String field)
	{
		return !(field == null || field.trim().equals(""));
	}

	public static boolean isNotNull(final Object field)
	{
		return !(field == null);
	}

	public static String setStringNotNull(final String value)
	{
		if (value != null)
		{
			return value.trim();
		}
		return "";
	}

	public static boolean isEmpty(final String field)
	{
		return !(containsData(field));

	}

	public static String checkForNull(final String field)
	{
		if (field == null)
		{
			return "";
		}
		else
		{
			return trimString(field);
		}
	}

	/**
	 * A null Object comes back as the empty String, not null, so callers always get a non-null
	 * value.
	 */
	public static Object checkForNull(final Object field)
	{
		if (field == null)
		{
			return "";
		}
		else
		{
			return field;
		}
	}

	public static Integer checkForNull(final Integer field)
	{
		if (field == null)
		{
			return 0;
		}
		else
		{
			return field;
		}
	}



	public static Long checkForNull(Long field) {
		if (field == null){
			return 0L;
		}
		else {
			return field;
		}
	}

	/**
	 * Same result as isEmpty: null or whitespace-only text gives true.
	 */
	@SuppressLint("NewApi")
	public static boolean checkForEmpty(String field) {
		if (field == null || trimString(field).isEmpty()){
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Precondition: field is not null; the null guards live in the callers.
	 */
	public static String trimString(final String field)
	{
		return field.trim();
	}

	public static int convertToInt(boolean field) {
		if (field){
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Only exactly 1 maps to true; 2 or -1 give false, mirroring convertToInt(boolean).
	 */
	public static Boolean convertToBoolean(int field){
		if (field == 1){
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Null, blank, decimal text such as "12.5" and values outside int range all give 0, since
	 * Integer.parseInt reports each as NumberFormatException.
	 */
	public static int convertToInt(String field)
	{
		try
		{
			return Integer.parseInt(field);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static long convertToLong(String field)
	{
		try
		{
			return Long.parseLong(field);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Null and blank are screened by containsData before parsing, because Double.parseDouble
	 * throws NullPointerException on null rather than NumberFormatException.
	 */
	public static double convertToDouble(String field)
	{
		double d = 0;
		try
		{
			if (containsData(field))
			{
				d = Double.parseDouble(field);
			}
		}
		catch (NumberFormatException e)
		{
			d = 0;
		}
		return d;
	}

	/**
	 * Blank text is not screened here; "" fails parsing and gives 0 through the catch.
	 */
	public static double parseDouble(String strNum)
	{
		if (strNum == null)
		{
			return 0;
		}
		try
		{
			return Double.parseDouble(strNum);
		}
		catch (NumberFormatException nfe)
		{
			return 0;
		}
	}

	/**
	 * Accepts null or an already closed cursor; errors from close are swallowed.
	 */
	public static void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			try
			{
				cursor.close();
			}
			catch(Exception e)
			{
			}
		}
	}


	/**
	 * Parses in the default locale and time zone, so the same text gives different instants on
	 * devices in different zones; an unparsable string gives 0.
	 */
	public static long formattedDateInMilliSeconds(String myFormat,
			String inputString)
	{
		SimpleDateFormat sdf;
		Date date = null;
		try
		{
			sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
			date = sdf.parse(inputString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return 0;
		}

		return date.getTime();
	}

	/**
	 * Returns null rather than throwing when the pattern is invalid, since every exception is
	 * caught.
	 */
	public static String formatMilliSeconds(long milliSeconds, String format)
	{
		// Create a DateFormatter object for displaying date in specified
		// format.
		SimpleDateFormat formatter = null;
		String toFormattedDate = null;
		try
		{
			formatter = new SimpleDateFormat(format, Locale.getDefault());
			toFormattedDate = formatter.format(milliSeconds);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return toFormattedDate;
	}

	/**
	 * Expects the query to return a cursor whose first row has the MediaStore DATA column; the
	 * cursor is closed before the path is returned.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri)
	{
		Cursor cursor = context.getContentResolver().query(contentUri, null,
				null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		String path = cursor.getString(idx);
		closeCursor(cursor);
		return path;
	}

	/**
	 * Only int-range whole numbers pass: "42" is true, while "3000000000", "4.2" and null are
	 * false.
	 */
	public static boolean isNumeric(String str)
	{
		try
		{
			@SuppressWarnings("unused")
			int d = Integer.parseInt(str);
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}

	/**
	 * Unlike formatMilliSeconds, an invalid pattern throws here.
	 */
	public static String getFormattedTime(String dateFormat, long dateInMS)
	{
		return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(dateInMS);
	}

	/**
	 * The input is read in the device's default zone and printed in GMT; on a device at UTC+05:30,
	 * "10:00" with format "HH:mm" comes out as "04:30". Parse failures propagate to the caller.
	 */
	public static String getUTCDateTime(String requiredFormat, String dateSting, String dateFormat) throws ParseException
	{
		
	            Date date = getTimeInMilliSeconds(dateSting, dateFormat);
	 
	            SimpleDateFormat formatter = new SimpleDateFormat(requiredFormat, Locale.ENGLISH);
	            formatter.setTimeZone(TimeZone.getTimeZone("gmt"));
	 
	            return formatter.format(date);
	 
	    }

	private static Date getTimeInMilliSeconds(String dateSting, String dateFormat) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return formatter.parse(dateSting);
	}

	/**
	 * Only lowercase "am" and "pm" are replaced; mixed case such as "Am" is left as is.
	 */
	private static String formatTimeToAppStandard(String time)
	{
		time = time.replace("am", "AM");
		time = time.replace("pm", "PM");
		return time;
	}

	/**
	 * From API 18 the argument is treated as a skeleton and reordered, with separators, for the
	 * default locale; on older versions the string itself is returned as the pattern.
	 */
	@SuppressLint("NewApi")
	public static String getDateAndTimeFormatByLocale(String formatString)
	{
		String dateFormat = formatString;
		if (AppUtil.isCurrentVersionJellyBeanAPI18AndAbove())
		{
			dateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(),
					formatString);
		}
		return dateFormat;
	}

	/**
	 * get current date in format
	 * 
	 * @param format
	 * @return : Date.
	 */
	public static String getCurrentDate(String format)
	{
		// Formats the current time in the default time zone with android.text.format.DateFormat.
		return (String) DateFormat.format(format, Calendar.getInstance());
	}

	/**
	 * Truncates, not rounds: "12.3456" has its dot at index 2, so it is cut at index 5 to "12.34";
	 * "12.3" (cut index 5 beyond length 4) and "12" are only trimmed. Null or blank input is
	 * returned untouched.
	 */
	public static String distenceUpToTwoDecimalPlaces(String distence)
	{
		if (containsData(distence))
		{
			distence = distence.trim();
			int preDecimalIndex = distence.indexOf(".");
			int distenceStringLength = distence.length();
			int decimalIndex = preDecimalIndex + 3;

			if (preDecimalIndex != -1 && decimalIndex <= distenceStringLength)
			{
				distence = distence.substring(0, decimalIndex);
			}
		}
		return distence;
	}

	/**
	 * Hour 0 becomes 12 AM, hour 12 stays 12 PM, and 13 to 23 lose 12: (0, 5) gives "12:05 AM",
	 * (15, 7) gives "03:07 PM". Inputs are not range-checked, so (25, 0) gives "13:00 PM".
	 */
	public static String conver24TimeInto12Time(int hour24, int minute)
	{
		String time = "";
		DecimalFormat decimalFormat = new DecimalFormat("00");
		String formattedMinute = decimalFormat.format(minute);

		if (hour24 < 12)
		{
			if (hour24 == 0)
			{
				time = decimalFormat.format(12) + ":" + formattedMinute + " AM";
			}
			else
			{
				time = decimalFormat.format(hour24) + ":" + formattedMinute + " AM";
			}
		}
		else
		{
			if (hour24 != 12)
			{
				hour24 = hour24 - 12;
			}
			time = decimalFormat.format(hour24) + ":" + formattedMinute + " PM";
		}
		return time;
	}

	/**
	 * Gives null when currentDate does not match oldDateFormat.
	 */
	public static String convertCurrentDateFormatToRequiredDateFormat(
			String oldDateFormat, String newDateFormat, String currentDate)
	{
		String requiredDateFormat = null;
		SimpleDateFormat oldFormattedDate = null;
		SimpleDateFormat newFormattedDate = null;
		Date date = null;
		try
		{
			oldFormattedDate = new SimpleDateFormat(oldDateFormat, Locale.getDefault());
			date = oldFormattedDate.parse(currentDate);
			newFormattedDate = new SimpleDateFormat(newDateFormat, Locale.getDefault());
			requiredDateFormat = newFormattedDate.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return requiredDateFormat;
	}

	public static void hide_keyboard(Activity activity)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Find the currently focused view, so we can grab the correct window
			// token from it.
			View view = activity.getCurrentFocus();
			// If no view currently has focus, create a new one, just so we can
			// grab a
			// window token from it
			if (view == null)
			{
				view = new View(activity);
			}
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Removes at most one trailing character, and only when it equals lastAlpha: ("a,b,", ',')
	 * gives "a,b". An empty string comes back as "" and null as null, because the index and null
	 * errors are swallowed.
	 */
	public static String removeLastCharFromString(String msg, char lastAlpha)
	{
		try
		{
			int msgLength = msg.length();
			char chechLastAlpha = msg.charAt(msgLength - 1);
			if (chechLastAlpha == lastAlpha)
			{
				msg = msg.substring(0, msgLength - 1);
			}
		}
		catch(Exception e)
		{

		}
		return msg;
	}

	/**
	 * "1990" gives "01-01-1990" and blank input gives null; the year is not trimmed, so " 1990"
	 * gives "01-01- 1990".
	 */
	public static String prepareDateOfBirth(String year)
	{
		String dateOfBirth = null;
		if (!AppUtil.isEmpty(year))
		{
			dateOfBirth = "01-01-" + year;
		}

		return dateOfBirth;
	}

	/**
	 * The whole string must start with two uppercase letters and end with four digits, with
	 * anything between: "MH12AB1234" and "MH1234" pass, lowercase letters fail, and null throws.
	 */
	public static boolean isValidCarNo(String carNo)
	{
		return carNo.matches("^[A-Z]{2}(.*?)[0-9]{4}$");
	}


	/**
	 * Walks every interface and keeps the last non-loopback address found, which may be IPv6;
	 * gives "" when none exists or enumeration fails.
	 */
	public static String getLocalIpAddress()
	{
		String ipAddress = "";
		try
		{
			for (Enumeration<NetworkInterface> intfEnum = NetworkInterface.getNetworkInterfaces(); intfEnum
					.hasMoreElements();)
			{
				NetworkInterface netIntf = intfEnum.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = netIntf.getInetAddresses(); enumIpAddr
						.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
					{
						ipAddress = inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		return ipAddress;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect; the URL_SAFE flag alone still wraps
	 * output lines, and decodeImage must use the same flag to read it back.
	 */
	public static String encodeImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
		byte[] imageBytes = baos.toByteArray();

		return Base64.encodeToString(imageBytes, Base64.URL_SAFE);
	}
	/**
	 * Bad Base64 makes decode throw IllegalArgumentException, and bytes that are not an image give
	 * a null bitmap.
	 */
	public static  Bitmap decodeImage(String encodedImage) {
		byte[] bar = Base64.decode(encodedImage, Base64.URL_SAFE);
		return BitmapFactory.decodeByteArray(bar, 0, bar.length);
	}

	/**
	 * The dialog cannot be dismissed by back or outside taps; its only button finishes every
	 * activity with this activity's affinity, closing the app's screens.
	 */
	public static void showPermissionDialog(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.permission_message));
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int id) {
				ActivityCompat.finishAffinity(activity);
			}
		});
		builder.show();
	}
}
