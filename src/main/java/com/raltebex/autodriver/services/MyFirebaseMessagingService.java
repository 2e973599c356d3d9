/*
 * Turns incoming Firebase pushes into bid records and system notifications. onMessageReceived
 * hands a notification body (foreground only) or the data payload to handleDataMessage as JSON.
 * That method reads a nested JSON string under Notification_Message and, if the driver is logged
 * in and registered, tries it as a p_bidding trip request and separately as p_news text. Each
 * success stores the text in preferences, sends a local "speedExceeded" broadcast and calls
 * setDefaultData to post a notification opening BiddingList. New bids, judged by the last booking
 * id, are also inserted into the local database as pending.
 */
package com.raltebex.autodriver.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.raltebex.autodriver.BiddingList;
import com.raltebex.autodriver.R;
import com.raltebex.autodriver.database.DbHelper;
import com.raltebex.autodriver.dto.BidDetailsDto;
import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.Helper;
import com.raltebex.autodriver.util.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Reassigned by each show helper below, so it holds the NotificationUtils of the most recent
     * call.
     */
    private NotificationUtils notificationUtils;
    String pendingText ="";

    /**
     * Stores a new push token where both screens read it and tells them through the local
     * registrationComplete broadcast, whose receivers send it to the server.
     */
    @Override
    public void onNewToken(String token) {
        // commit() writes synchronously, so the token is already stored when the broadcast below
        // goes out.
        getApplicationContext().getSharedPreferences(Constant.SHARED_PREF, MODE_PRIVATE).edit().putString("regId", token).commit();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constant.REGISTRATION_COMPLETE));
    }

    /**
     * A message may carry both a notification and a data payload; both branches run, so the same
     * content can reach handleDataMessage twice, where the booking-id check stops a second bid
     * record.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Helper.printLog(this, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Helper.printLog(this, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Helper.printLog(this, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's values become JSON string fields, so Notification_Message arrives
                // here as a string that itself holds JSON.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                Helper.printLog(this, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * In the background this method does nothing; in the foreground the body must be a JSON object
     * containing Notification_Message, or parsing fails and is only logged.
     */
    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, handle the notification body as a data message
            try {
                JSONObject json = new JSONObject(message);
                handleDataMessage(json);
            } catch (Exception e) {
                Helper.printLog(this, "Exception: " + e.getMessage());
            }
        }
    }


    private void handleDataMessage(JSONObject json) {

        // Starts empty so that a missing Notification_Message key, whose exception is swallowed,
        // fails the emptiness check and the message is dropped.
        String message = "";
        try {
            message = json.getString(Constant.EXTRA_MESSAGE);

        } catch (Exception e) {
        }
        if (!Helper.isEmptyOrNull(message)) {
            // Both flags must be true; a driver who is logged in but not registered gets no record
            // and no notification.
            if (Helper.getBooleanValueFromPrefrence(getApplicationContext(),Constant.Perf_logged_in)&& Helper.getBooleanValueFromPrefrence(getApplicationContext(),Constant.Perf_IS_REG)) {
                // One intent is shared by the bid and news branches, and setDefaultData adds
                // action, category and flags to it on devices below Android O.
                Intent pushNotification = new Intent(MyFirebaseMessagingService.this, BiddingList.class);
                String bidMessage = "";
                try {
                    // Example:
                    // {"p_bidding":{"source":"A","destination":"B","booking_id":"42","when":"10:30"}}
                    // gives the text "From: A To: B"; if any of the four keys is missing,
                    // getString throws and the whole bid branch is skipped.
                    JSONObject messageJson = new JSONObject(message);
                    JSONObject bidding=messageJson.getJSONObject("p_bidding");
                        String source = bidding.getString("source");
                        String destination = bidding.getString("destination");
                        String bookingId = bidding.getString("booking_id");
                        String pickupTime = bidding.getString("when");
                        bidMessage = "From: " + source + " To: " + destination;
                        Helper.printLog(this, "Bidding Id:" + bookingId);
                        String lastBookingId = Helper.getStringValueFromPrefrence(MyFirebaseMessagingService.this,Constant.Perf_last_Booking_Id);
                        // Only a booking id different from the last one seen is recorded and
                        // notified: a repeated push for booking 42 is ignored, but an older id
                        // arriving after a newer one is treated as new again.
                        if (!lastBookingId.equals(bookingId)) {
                            // The id is saved before the insert, so an insert failure, caught and
                            // printed below, still marks the booking as seen and still lets the
                            // notification go out.
                            Helper.saveStringValueInPrefrence(MyFirebaseMessagingService.this,Constant.Perf_last_Booking_Id, bookingId);
                            try {
                                DbHelper dbHelper = new DbHelper(MyFirebaseMessagingService.this);
                                BidDetailsDto bidDetailsDto = new BidDetailsDto();
                                bidDetailsDto.setBiddingId(bookingId);
                                bidDetailsDto.setTripOrigin(source);
                                bidDetailsDto.setTripDestination(destination);
                                bidDetailsDto.setPickupTime(pickupTime);
                                bidDetailsDto.setStatus(Constant.STATUS_PENDING);
                                // Entry date is epoch milliseconds stored as a decimal string.
                                bidDetailsDto.setEntryDate(System.currentTimeMillis() + "");
                                dbHelper.insertNewBid(bidDetailsDto);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        // The text is written to preferences before the broadcast, so it is
                        // already stored when receivers run.
                        Helper.saveStringValueInPrefrence(MyFirebaseMessagingService.this,Constant.Perf_gcm_message, bidMessage);
                        Intent intent = new Intent("speedExceeded");
                        intent.putExtra(Constant.GCM_MESSAGE, "shownotification");
                        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(intent);
                        setDefaultData(pushNotification, this, bidMessage);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Parsed again independently of the bid branch, so a message holding both
                // p_bidding and p_news can post both notifications under the same id, and the news
                // one replaces the bid one and overwrites the stored text.
                try{
                    JSONObject messageJson = new JSONObject(message);
                    // getString throws when p_news is absent, the usual case for a bid message,
                    // and that is only printed.
                    String newsMessage = messageJson.getString("p_news");
                    Helper.saveStringValueInPrefrence(MyFirebaseMessagingService.this,Constant.Perf_gcm_message, newsMessage);
                    Intent intent = new Intent("speedExceeded");
                    intent.putExtra(Constant.GCM_MESSAGE, "shownotification");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    setDefaultData(pushNotification, this, newsMessage);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts one notification under Constant.MY_NOTIFICATION_ID, so each call replaces whatever
     * this service showed before; the text becomes the content under a fixed title. From Android O
     * a high-importance channel is registered first, and in both branches a tone chosen from the
     * PERF_TONE_ID preference is attached.
     */
    private void setDefaultData(Intent pushNotification, Context context,String text) {

        // Created before the version split; the pre-O branch rebuilds it after changing the
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                pushNotification, 0);

        if (pushNotification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.raltebex.autodriver")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Trip Request Recieved..")
                    .setContentText(text)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
                CharSequence name = getString(R.string.app_name);

                String description = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Registering an existing channel id again updates its name and description rather
                // than adding a second channel, so this can run on every notification.
                NotificationChannel mChannel = new NotificationChannel("com.raltebex.autodriver", name, importance);
                mChannel.setDescription(description);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(mChannel);

                // Tone 0, 1 and 2 select sound3, sound5 and sound4 in that order; any other stored
                // value attaches no custom sound.
                switch (Helper.getIntValueFromPrefrence(context,Constant.PERF_TONE_ID)) {

                    case 0:
                        builder.setSound(Uri.parse("android.resource://com.raltebex.autodriver/" + R.raw.sound3));
                        break;
                    case 1:
                        builder.setSound(Uri.parse("android.resource://com.raltebex.autodriver/" + R.raw.sound5));
                        break;
                    case 2:
                        builder.setSound(Uri.parse("android.resource://com.raltebex.autodriver/" + R.raw.sound4));
                        break;
                }
                NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
                managerCompat.notify(Constant.MY_NOTIFICATION_ID, builder.build());

        }else {
                // Below O the intent gets ACTION_MAIN, CATEGORY_HOME and SINGLE_TOP, and the
                // pending intent is rebuilt so it carries these changes.
                pushNotification.addCategory(Intent.CATEGORY_HOME);
                pushNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pushNotification.setAction(Intent.ACTION_MAIN);
                pendingIntent = PendingIntent.getActivity(context, 0, pushNotification, 0);

                // The channel id here is ignored below O, where notification channels do not
                // exist.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "test")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Trip Request Recieved..")
                        .setContentText(text)
                        .setTicker(text)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);

                switch (Helper.getIntValueFromPrefrence(context, Constant.PERF_TONE_ID)) {

                    case 0:
                        builder.setSound(Uri.parse("android.resource://com.raltebex.autodriver/" + R.raw.sound3));
                        break;
                    case 1:
                        builder.setSound(Uri.parse("android.resource://com.raltebex.autodriver/" + R.raw.sound5));
                        break;
                    case 2:
                        builder.setSound(Uri.parse("android.resource://com.raltebex.autodriver/" + R.raw.sound4));
                        break;
                }
                builder.setAutoCancel(true);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(Constant.MY_NOTIFICATION_ID, builder.build());
            }

        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK makes the tapped notification start the activity in a
        // fresh task, finishing any activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Same flags as above; the image URL is passed to NotificationUtils as given.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }
}
