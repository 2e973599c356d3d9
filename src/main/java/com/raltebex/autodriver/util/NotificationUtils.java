/*
 * Builds a notification from a title, text, a timestamp string and an Intent wrapped as a
 * PendingIntent, optionally with a downloaded big picture. It posts the notification under one of
 * two fixed ids. Static helpers check whether a foreground process lists the app's package and
 * cancel all of the app's notifications.
 */
package com.raltebex.autodriver.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.raltebex.autodriver.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Posts the app's notifications and tells whether the app is in front.
 */
public class NotificationUtils {

	private Context mContext;

	public NotificationUtils(Context mContext) {
		this.mContext = mContext;
	}

	public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
		// Without an image URL the big-picture branch is skipped and nothing is downloaded.
		showNotificationMessage(title, message, timeStamp, intent, null);
	}

	/**
	 * With an image URL the image is loaded and shown big (NOTIFICATION_ID_BIG_IMAGE); without one,
	 * or if it can't be loaded, the text alone is shown (NOTIFICATION_ID).
	 */
	public void showNotificationMessage(String title, String message, String timeStamp, Intent intent,
			String imageUrl) {
		// With request code 0 and FLAG_CANCEL_CURRENT, an existing pending intent for an equal
		// Intent is cancelled and replaced. The newest extras are delivered, and an older
		// notification's tap target stops working.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The package name serves as the notification channel id.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, mContext.getPackageName())
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		try {
			// A numeric string such as "60000" is used as the time. Null, "" or any non-number
			// throws NumberFormatException, and the current time is used instead.
			builder.setWhen(Long.parseLong(timeStamp));
		} catch (NumberFormatException e) {
			builder.setWhen(System.currentTimeMillis());
		}
		int notificationId = Constant.NOTIFICATION_ID;
		Bitmap bitmap = Helper.isEmptyOrNull(imageUrl) ? null : getBitmapFromURL(imageUrl);
		if (bitmap != null) {
			builder.setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title)
					.setSummaryText(message).bigPicture(bitmap));
			notificationId = Constant.NOTIFICATION_ID_BIG_IMAGE;
		}
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each id is reused, so a new text notification replaces the previous text one, while a
		// big-picture one sits beside it.
		notificationManager.notify(notificationId, builder.build());
	}

	private Bitmap getBitmapFromURL(String imageUrl) {
		try {
			InputStream input = new URL(imageUrl).openStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				// finally closes the stream even when decoding throws.
				input.close();
			}
		} catch (Exception e) {
			Helper.printStackTrace(e);
			// Any failure, including a bad URL, gives null, which sends the caller to the
			// text-only branch.
			return null;
		}
	}

	/**
	 * True when no process of the app is in the foreground.
	 */
	public static boolean isAppIsInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null list falls through to true, as if the app were in the background.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	public static void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
