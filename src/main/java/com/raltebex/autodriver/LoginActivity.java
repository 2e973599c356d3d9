/*
 * Runs the driver registration entry screen and routes drivers who already registered or logged in
 * straight to BiddingList. onCreate first shows a closing dialog when there is no network, then
 * checks Google Play Services, then branches on two stored preference flags. Only unregistered
 * drivers get the form: submit validates it, builds an encrypted JSON request, posts it with
 * AsyncRequest and decrypts the reply, and on success stores the driver id and opens BiddingList.
 * All alerts share the single myDialog field through createDialog and displayDialog. Texts switch
 * between English and h_ strings on the stored Perf_IS_ENGLISH flag.
 */
package com.raltebex.autodriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltebex.autodriver.database.DbHelper;
import com.raltebex.autodriver.dto.TripDetailsDto;
import com.raltebex.autodriver.dto.UserProfileDto;
import com.raltebex.autodriver.io.JsonParser;
import com.raltebex.autodriver.io.asynctasks.AsyncRequest;
import com.raltebex.autodriver.io.asynctasks.AsyncRequestCallBack;
import com.raltebex.autodriver.io.encryption.EncryptionHelper;
import com.raltebex.autodriver.util.AppUtil;
import com.raltebex.autodriver.util.Constant;
import com.raltebex.autodriver.util.GCMServerUtilities;
import com.raltebex.autodriver.util.GoogleAnalyticsApplication;
import com.raltebex.autodriver.util.Helper;
import com.raltebex.autodriver.util.NotificationUtils;
import com.raltebex.autodriver.util.PermissionManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LoginActivity extends Activity {

    /**
     * mob holds the mobile number field. pin is read by getLoginParams, loginValidationCheck and
     * the failure listener in loginTask.
     */
    private EditText mob;
    private EditText pin;

    /**
     * One shared alert slot. createDialog hands it back unchanged while it is showing, and the
     * default OK handler sets it back to null.
     */
    private AlertDialog myDialog;
    /**
     * Returned as is by showSettingsAlert while non-null. Both of that dialog's buttons set it
     * back to null.
     */
    private AlertDialog settingDialog;

    private InputMethodManager imm;
    private CheckBox term;
    private Button submit;
    private Button exitBtn;
    private Button signInBtn;
    private Tracker mTracker;
    /**
     * Sent as the screen name to the analytics tracker on every onResume.
     */
    String screenName = "Login Screen";
    private DbHelper dbHelper;
    /**
     * The view ids do not follow the field names: vehicleNo is bound to R.id.name, and
     * vehicleChessisNo (below) to R.id.vehicleNo.
     */
    private EditText vehicleNo;
    private EditText vehicleChessisNo;

    /**
     * Back and the exit button call setNullInstance on it when it is non-null, before finishing.
     */
    private GpsTracker gpsTracker;

    /**
     * Holds the bare package versionName, set by displayFirebaseRegId and sent with the push
     * registration. getApplVersion returns a different form, with a "Version " prefix.
     */
    public static String appVersion = "";

    public static String imei = "";

    /**
     * Built only in the registration branch of onCreate. onResume registers it for two actions and
     * onPause unregisters it.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Reads the "Notification_Message" extra and holds a wake lock only around printing it.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getExtras().getString("Notification_Message");
            WakeLocker.acquire(getApplicationContext());
            System.out.println("Message recieved++++" + message);
            WakeLocker.release();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used by the submit handler to hide the soft keyboard once the form passes validation.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Get tracker.
        mTracker = ((GoogleAnalyticsApplication) this.getApplication()).getDefaultTracker();

        // With no network the dialog's OK finishes the activity. The early return skips the Play
        // Services check and setContentView, so no layout sits behind the dialog.
        if (!Helper.isNetworkAvailable(this)) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.cancel();
                    myDialog = null;
                }
            };

            // Perf_IS_ENGLISH picks between the English strings and the h_ prefixed ones. Every
            // dialog and label in this class repeats this choice.
            if (Helper.getBooleanValueFromPrefrence(this, Constant.Perf_IS_ENGLISH)) {
                myDialog = createDialog(getString(R.string.internet_conn_title), getString(R.string.internet_connection_msg), dialogClickListener);
            } else {
                myDialog = createDialog(getString(R.string.h_text_connection_error_heading), getString(R.string.h_text_connection_error_message), dialogClickListener);
            }
            displayDialog(myDialog);
            return;
        }

        try {
            // Check if Google Play Service is installed in Phone
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

            // Showing status
            if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available

                // A non-success status only shows the library's error dialog, with request code
                // 10. Flow then carries on, so the form below still appears.
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                dialog.show();

            }
        } catch (Exception e) {
            Helper.printStackTrace(e);
        }

        // The logged-in flag is checked before the registered flag. Both routes open BiddingList
        // with callService=yes and finish, so neither shows this screen.
        if (Helper.getBooleanValueFromPrefrence(getApplicationContext(), Constant.Perf_logged_in)) {
            startActivity(new Intent(this, BiddingList.class).putExtra("callService", "yes"));
            finish();
            return;
        } else if (Helper.getBooleanValueFromPrefrence(getApplicationContext(), Constant.Perf_IS_REG)) {// user is registered

            dbHelper = new DbHelper(this);

            startActivity(new Intent(this, BiddingList.class).putExtra("callService", "yes"));
            finish();
        } else {// user is not registered & he is on registration page

            // Only this branch sets a layout and builds the receiver, so views and listeners exist
            // only here.
            setContentView(R.layout.registration);
            dbHelper = new DbHelper(this);

            // On "registrationComplete" it subscribes to the "global" topic and runs
            // displayFirebaseRegId again, so a newly stored id reaches the server. On
            // "pushNotification" it reads the message and does nothing more.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // checking for type intent filter
                    if (intent.getAction().equals("registrationComplete")) {
                        FirebaseMessaging.getInstance().subscribeToTopic("global");

                        displayFirebaseRegId();
                    } else if (intent.getAction().equals("pushNotification")) {

                        String message = intent.getStringExtra("message");

                    }
                }

            };


            // Runs once at creation, so an id stored on an earlier launch is registered right
            // away. An id that arrives later comes through the receiver.
            displayFirebaseRegId();

            initRegUi();
        }
    }

    /**
     * Reads the Firebase id that was stored privately under "ah_firebase"/"regId". The
     * static appVersion is refreshed even when no id exists yet. Registration with the server
     * happens only for a non-empty id.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Constant.SHARED_PREF, MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Helper.printLog(this, "Firebase reg id: login" + regId);
        // The IMEI from Helper is sent as the device identity alongside the version and the id.
        String deviceId = Helper.getDeviceImei(this);
        try {
            // A failed lookup is swallowed, and appVersion keeps its previous value, which starts
            // as "".
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            LoginActivity.appVersion = pInfo.versionName;
        } catch (Exception e) {

        }
        if (regId == null || regId.equals(""))
            return;
        GCMServerUtilities.register(getApplicationContext(), deviceId, LoginActivity.appVersion, regId);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, and requestCode is ignored. On a grant,
        // checkAllPermission asks again for fine location if it is still missing. On a denial,
        // AppUtil shows its permission dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkAllPermission();
        } else {
            AppUtil.showPermissionDialog(LoginActivity.this);
        }
    }

    private void checkAllPermission() {

        // Checks only the first entry of the fine-location permission array.
        if (!(PermissionManager.checkForPermission(Constant.PERMISSION_ACCESS_FINE_LOCATION[0], this))) {
            // The request code comes back through onRequestPermissionsResult.
            PermissionManager.handleRequestForPermission(this, Constant.PERMISSION_ACCESS_FINE_LOCATION, Constant.REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stored push message text every time the screen comes to the front.
        Helper.saveStringValueInPrefrence(getApplicationContext(), Constant.Perf_gcm_message, "");

        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The same receiver is registered under two filters. One unregisterReceiver call in
        // onPause removes both registrations, because LocalBroadcastManager drops every filter for
        // a receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Clears the app's pending notifications through NotificationUtils on every resume.
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    @Override
    protected void onPause() {
        // onResume registers the receiver again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it releases the tracker and then just finishes.
        if (gpsTracker != null)
            gpsTracker.setNullInstance();
        finish();
    }

    /**
     * Binds the form views, applies the texts for the stored language and attaches every click
     * listener. The language dialog calls it again after the preference changes, which relabels
     * the same views in place and replaces their listeners.
     */
    private void initRegUi() {

        TextView headerTxt = (TextView) findViewById(R.id.headerTxt);

        vehicleNo = (EditText) findViewById(R.id.name);
        mob = (EditText) findViewById(R.id.mobile);
        vehicleChessisNo = (EditText) findViewById(R.id.vehicleNo);
        submit = (Button) findViewById(R.id.submit);
        exitBtn = (Button) findViewById(R.id.exitBtn);
        term = (CheckBox) findViewById(R.id.termAndCondition);
        TextView lable = (TextView) findViewById(R.id.lable);
        TextView termsAndCondition = (TextView) findViewById(R.id.termAnd);

        Button btnSide = (Button) findViewById(R.id.btn_side);
        // This button opens the language choice dialog, whose two buttons store the choice and
        // rerun this method.
        btnSide.setVisibility(View.VISIBLE);
        btnSide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog aDialog = languageConfirmationDialog();
                displayDialog(aDialog);
            }
        });

        if (Helper.getBooleanValueFromPrefrence(this, Constant.Perf_IS_ENGLISH)) {

            lable.setHint(getString(R.string.driver_reg));
            this.vehicleNo.setHint(getString(R.string.enter_vehicle_no));
            this.mob.setHint(getString(R.string.enter_mob_no));
            this.vehicleChessisNo.setHint(getString(R.string.taxi_chasis_no));

            exitBtn.setText(getString(R.string.exit));

            submit.setText(getString(R.string.submit));
            headerTxt.setText(getString(R.string.app_name));
            SpannableString content = new SpannableString(getString(R.string.term_and_cond));
            // The underline spans the whole text, from index 0 to its length, so the terms link
            // looks clickable.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            termsAndCondition.setText(content);
        } else {
            lable.setHint(getString(R.string.h_driver_reg));
            this.vehicleNo.setHint(getString(R.string.h_enter_vehicle_no));
            this.mob.setHint(getString(R.string.h_enter_mob_no));
            this.vehicleChessisNo.setHint(getString(R.string.h_taxi_chasis_no));

            exitBtn.setText(getString(R.string.h_exit));

            submit.setText(getString(R.string.h_submit));
            headerTxt.setText(getString(R.string.h_app_name));

            SpannableString content = new SpannableString(getString(R.string.h_term_and_cond));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            termsAndCondition.setText(content);
        }

        // The chassis field is forced visible whatever the layout sets.
        vehicleChessisNo.setVisibility(View.VISIBLE);

        TextView versionTv = (TextView) findViewById(R.id.version);
        // Shows "Version " plus versionName, or nothing if the package lookup fails.
        versionTv.setText(getApplVersion());

        termsAndCondition.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                termsConditionDialogue();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            // The checks run in order: network, then field validation, then the terms box, and
            // only then is the request sent.
            public void onClick(View view) {

                if (Helper.isNetworkAvailable(LoginActivity.this)) {

                    if (regValidationCheck()) {

                        if (!(term.isChecked())) {
                            if (Helper.getBooleanValueFromPrefrence(LoginActivity.this, Constant.Perf_IS_ENGLISH)) {
                                // A null listener makes createDialog attach its default OK
                                // handler, which closes the dialog and clears myDialog.
                                myDialog = createDialog(getString(R.string.message), getString(R.string.accept_term), null);
                            } else {
                                myDialog = createDialog(getString(R.string.h_message), getString(R.string.h_accept_term), null);
                            }

                            displayDialog(myDialog);
                        } else {

                            final List<NameValuePair> params = getRegParams();

                            // Posts the encrypted ReqStr form field to Constant.BASE_URL, with
                            // "GetRequestString" passed as the service name. The callback receives
                            // the raw encrypted response and that name.
                            new AsyncRequest(LoginActivity.this, "POST", params, new AsyncRequestCallBack() {

                                @Override
                                public void asyncResponse(String response, String serviceName) {
                                    Helper.printLog(getApplicationContext(), "Encrypted_Data: " + serviceName + " " + response);
                                    // The reply is decrypted first. A null or empty result goes to
                                    // the server error branch below.
                                    String decryptedData = EncryptionHelper.getDecryption(response);
                                    System.out.println("response " + decryptedData);

                                    if (!(Helper.isEmptyOrNull(decryptedData))) {
                                        String status = "";
                                        String driverId = "";
                                        String message = "";
                                        try {
                                            // Expects Status, Message and DriverId keys. If
                                            // DriverId alone is missing, status and message are
                                            // already set when the exception replaces status with
                                            // "failure", so the server's message is still shown. A
                                            // blank message becomes server_error_msg inside
                                            // createDialog.
                                            JSONObject json = new JSONObject(decryptedData);

                                            status = json.getString("Status");
                                            message = json.getString("Message");
                                            driverId = json.getString("DriverId");
                                        } catch (JSONException e) {
                                            status = "failure";
                                            e.printStackTrace();
                                        }

                                        Helper.printLog(getApplicationContext(), "Decrypted_Data: " + serviceName + " " + decryptedData);

                                        // The comparison ignores case, so "Success" and "SUCCESS"
                                        // both count.
                                        if (status.equalsIgnoreCase("success")) {
                                            // The registered flag and driver id are stored before
                                            // the driver taps OK, so the next launch skips this
                                            // form even if the dialog is never acknowledged.
                                            Helper.saveBooleanValueInPrefrence(getApplicationContext(), Constant.Perf_IS_REG, true);
                                            Helper.saveStringValueInPrefrence(getApplicationContext(), Constant.Perf_Driver_Id, driverId);

                                            DialogInterface.OnClickListener extrnlDialogClickListener = new DialogInterface.OnClickListener() {

                                                // On OK the trimmed form values are stored,
                                                // bidding_list is emptied, and BiddingList opens
                                                // without the callService extra.
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                    myDialog = null;
                                                    Helper.saveStringValueInPrefrence(getApplicationContext(), Constant.Perf_mobile_number, mob.getText().toString().trim());
                                                    Helper.saveStringValueInPrefrence(getApplicationContext(), Constant.Perf_vehicle_number, vehicleNo.getText().toString().trim());
                                                    Helper.saveStringValueInPrefrence(getApplicationContext(), Constant.Perf_Vehicle_Chessis_No, vehicleChessisNo.getText().toString().trim());

                                                    clearlistData();
                                                    startActivity(new Intent(LoginActivity.this, BiddingList.class));
                                                    finish();
                                                }
                                            };

                                            // English shows the server's own message text. The
                                            // other language shows the fixed h_reg_success string
                                            // instead.
                                            if (Helper.getBooleanValueFromPrefrence(LoginActivity.this, Constant.Perf_IS_ENGLISH)) {
                                                myDialog = createDialog(getString(R.string.alert), message, extrnlDialogClickListener);
                                            } else {
                                                myDialog = createDialog(getString(R.string.h_message), getString(R.string.h_reg_success), extrnlDialogClickListener);
                                            }
                                            // Touching outside will not close it. The back key can
                                            // still cancel it, and then this listener does not
                                            // run, so the form values are not stored and no screen
                                            // change happens.
                                            myDialog.setCanceledOnTouchOutside(false);
                                            displayDialog(myDialog);
                                        } else {
                                            // Clears any field error markers before showing the
                                            // failure message.
                                            mob.setError(null);
                                            vehicleNo.setError(null);
                                            vehicleChessisNo.setError(null);
                                            if (Helper.getBooleanValueFromPrefrence(LoginActivity.this, Constant.Perf_IS_ENGLISH)) {
                                                myDialog = createDialog(getString(R.string.alert), message, null);
                                            } else {
                                                // In this language the fixed h_mobile_not_reg text
                                                // replaces whatever message the server sent.
                                                myDialog = createDialog(getString(R.string.h_message), getString(R.string.h_mobile_not_reg), null);
                                            }
                                            displayDialog(myDialog);

                                        }
                                    } else {
                                        // An empty decrypt result lands here: a generic server
                                        // error with the default OK handler.
                                        if (Helper.getBooleanValueFromPrefrence(LoginActivity.this, Constant.Perf_IS_ENGLISH)) {
                                            myDialog = createDialog(getString(R.string.alert), getString(R.string.server_error_msg), null);
                                        } else {
                                            myDialog = createDialog(getString(R.string.h_message), getString(R.string.h_server_error_message), null);
                                        }
                                        displayDialog(myDialog);
                                    }
                                }
                            }).execute(Constant.BASE_URL, "GetRequestString");

                        }
                        // Runs whenever validation passed, so the keyboard is also hidden when
                        // only the terms box stopped the request.
                        imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {

                    // No network at tap time: only a notice is shown, and the activity stays open,
                    // unlike at startup.
                    if (Helper.getBooleanValueFromPrefrence(LoginActivity.this, Constant.Perf_IS_ENGLISH)) {
                        myDialog = createDialog(getString(R.string.internet_conn_title), getString(R.string.internet_connection_msg), null);
                    } else {
                        myDialog = createDialog(getString(R.string.h_text_connection_error_heading), getString(R.string.h_text_connection_error_message), null);
                    }
                    displayDialog(myDialog);
                }
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Same exit path as the back key: the tracker is released, then the activity
                // finishes.
                if (gpsTracker != null)
                    gpsTracker.setNullInstance();
                finish();
            }
        });

    }

    /**
     * Returns "Version " plus versionName, or "" when the package is not found.
     */
    private String getApplVersion() {

        String versionName = "";
        try {
            PackageInfo pinfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(),
                            0);
            versionName = "Version " + pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return versionName;
    }

    /**
     * Joins maker and model unless the model already starts with the maker. For example, maker
     * "maker" with model "X1" gives "Maker X1", while model "maker X1" alone gives "Maker X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged. Null or empty input
     * returns "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Wraps one request object in the envelope {"Parameter":[{...}],"MethodName":"Driver_Login"},
     * encrypts the JSON text and sends it as the single ReqStr field. Driver_Id and IMEI_No both
     * carry the device IMEI. On a JSONException the list comes back empty.
     */
    private List<NameValuePair> getLoginParams() {

        List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
        try {
            JSONObject paramObj = new JSONObject();

            JSONArray paramsArray = new JSONArray();
            JSONObject requestObj = new JSONObject();

            requestObj.put("Driver_Id", Helper.getDeviceImei(this));
            requestObj.put("Password", pin.getText().toString());
            requestObj.put("Login_Status", "1");
            requestObj.put("Device_Model", getDeviceName());
            // This uses the prefixed form, for example "Version 1.2", not the bare appVersion.
            requestObj.put("App_Version", getApplVersion());
            requestObj.put("IMEI_No", Helper.getDeviceImei(this));

            paramsArray.put(requestObj);
            paramObj.put("Parameter", paramsArray);
            paramObj.put("MethodName", "Driver_Login");

            String requestString = paramObj.toString();

            String encryptedData = EncryptionHelper.getEncription(requestString);

            loginParams.add(new BasicNameValuePair("ReqStr", encryptedData));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginParams;
    }

    /**
     * Uses the same envelope as getLoginParams but with MethodName Driver_Registration. The
     * mobile, chassis and vehicle values are trimmed. Name, CompanyId and DriverGCMId are sent as
     * empty strings.
     */
    private List<NameValuePair> getRegParams() {

        List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
        try {
            JSONObject paramObj = new JSONObject();

            JSONArray paramsArray = new JSONArray();
            JSONObject requestObj = new JSONObject();

            requestObj.put("IMEI_No", Helper.getDeviceImei(this));
            requestObj.put("Mobile_No", mob.getText().toString().trim());
            requestObj.put("Name", "");
            requestObj.put("Mobtype", "Android");
            requestObj.put("CompanyId", "");
            requestObj.put("DriverGCMId", "");
            requestObj.put("ChasisNo", vehicleChessisNo.getText().toString().trim());
            requestObj.put("VehicleRegNo", vehicleNo.getText().toString().trim());

            paramsArray.put(requestObj);
            paramObj.put("Parameter", paramsArray);
            paramObj.put("MethodName", "Driver_Registration");

            String requestString = paramObj.toString();

            String encryptedData = EncryptionHelper.getEncription(requestString);

            registerParams.add(new BasicNameValuePair("ReqStr", encryptedData));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return registerParams;
    }

    /**
     * Checks only that the PIN is not blank after trimming. Its error text is English whatever the
     * language setting.
     */
    private boolean loginValidationCheck() {
        boolean valid = true;


        if (pin.getText().toString().trim().length() == 0) {
            pin.requestFocus();
            pin.setError("Please enter your PIN");
            valid = false;
        }
        return valid;
    }

    /**
     * Checks the fields in this order and stops at the first one that fails, putting focus and an
     * error mark on it: vehicle number, mobile empty, mobile too short, chassis empty.
     */
    private boolean regValidationCheck() {
        boolean valid = true;

        boolean isEnglish = Helper.getBooleanValueFromPrefrence(this, Constant.Perf_IS_ENGLISH);
        String errorMessage = "";

        String chesisNo = vehicleChessisNo.getText().toString().trim().replace(" ", "").toUpperCase();

        int length = vehicleNo.getText().toString().trim().length();
        if (length == 0) {

            if (isEnglish) {
                errorMessage = "Enter vehicle no.";
            } else {
                errorMessage = getString(R.string.h_enter_vehicle_no);
            }

            vehicleNo.requestFocus();
            vehicleNo.setError(errorMessage);
            valid = false;

        } else if (mob.getText().toString().trim().length() == 0) {

            if (isEnglish) {
                errorMessage = "Enter your mobile no.";
            } else {
                errorMessage = getString(R.string.h_enter_mob_no);
            }

            mob.requestFocus();
            mob.setError(errorMessage);
            valid = false;
        } else if (mob.getText().toString().trim().length() < 10) {

            if (isEnglish) {
                errorMessage = "Invalid mobile no.";
            } else {
                errorMessage = getString(R.string.h_invalid_mob);
            }

            mob.requestFocus();
            mob.setError(errorMessage);

            valid = false;
        }
        else if (vehicleChessisNo.getText().toString().trim().length() == 0) {

            if (isEnglish) {
                errorMessage = "Enter chassis no.";
            } else {
                errorMessage = getString(R.string.h_chessis_msg);
            }

            vehicleChessisNo.requestFocus();
            vehicleChessisNo.setError(errorMessage);
            valid = false;
        }

        return valid;
    }


    /**
     * Parses the reply with JsonParser. On success it sets the logged-in flag, starts BiddingList
     * and calls finish, and the database cleanup below still runs, because finish does not end
     * this method.
     */
    public void loginTask(String loginResp) {
        Helper.printLog(getApplicationContext(), "LoginResponse:" + loginResp);
        JsonParser jsonParser = new JsonParser();
        UserProfileDto userProfileDto = jsonParser.parseLoginResponse(loginResp);
        if (userProfileDto.isSuccess()) {
            Helper.saveBooleanValueInPrefrence(getApplicationContext(), Constant.Perf_logged_in, true);
            startActivity(new Intent(this, BiddingList.class));
            finish();
            try {
                // Removes completed pending trips and bidding rows whose status is finished,
                // accepted or rejected, before pruning by age.
                dbHelper.deleteTableRowData("pending_trip_details", "status='complete'");

                dbHelper.deleteTableRowData("bidding_list", "status='status_finished'");
                dbHelper.deleteTableRowData("bidding_list", "status='status_accepted'");
                dbHelper.deleteTableRowData("bidding_list", "status='status_rejected'");

                ArrayList<TripDetailsDto> pendingTripsArray = dbHelper.getTripDetail("pending_trip_details");

                // Keeps trips entered less than 2 whole hours ago and deletes the rest by booking
                // id. For example, 90 minutes gives 1 hour and the trip is kept, while 125 minutes
                // gives 2 and it is deleted. An unparseable entry time counts as 0 and the trip is
                // kept.
                for (int i = 0; i < pendingTripsArray.size(); i++) {
                    int hourBefore = hoursAgo(pendingTripsArray.get(i).getEntryDateMillSec());
                    if (hourBefore < 2) {

                        Helper.printLog(getApplicationContext(), "Trip is after 12 hour trip from " + pendingTripsArray.get(i).getTripDestination() + " before: " + hoursAgo(pendingTripsArray.get(i).getPickupTime()));

                    } else {
                        // The booking id is quoted straight into the where text.
                        String where = "booking_id=" + "'" + pendingTripsArray.get(i).getBookingId() + "'";
                        int deletedRow = dbHelper.deleteTableRowData("pending_trip_details", where);
                        Helper.printLog(getApplicationContext(), "Trip was befor 12 hour trip from " + pendingTripsArray.get(i).getTripDestination() + " after: " + hoursAgo(pendingTripsArray.get(i).getPickupTime()));
                        Helper.printLog(getApplicationContext(), "Trip Deleted from database..row deleted:" + deletedRow);
                    }
                }

                // Sits inside the same try as the cleanup, so any exception earlier in that block
                // skips storing the profile.
                dbHelper.insertUserDeatils(userProfileDto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On failure the server message is shown, and OK empties the PIN field for another
            // try.
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    pin.setText("");
                    dialog.cancel();
                }
            };
            myDialog = createDialog(getString(R.string.alert), userProfileDto.getMessage(), cancelListener);
            displayDialog(myDialog);
        }
    }

    /**
     * A null or empty message is replaced by server_error_msg. The only button is a negative one
     * labelled OK. A custom listener takes the place of the default handler, so myDialog is
     * cleared only if that listener clears it, but once the dialog closes isShowing is false and
     * the next call builds a fresh one.
     */
    private AlertDialog createDialog(String title, String message, DialogInterface.OnClickListener listener) {
        String default_msg = getString(R.string.server_error_msg);
        if (Helper.isEmptyOrNull(message)) {
            message = default_msg;
        }

        // A dialog that is still showing is returned as is, and the new title, message and
        // listener are ignored. One closed in any way, the back key included, is not reused.
        if (myDialog != null && myDialog.isShowing())
            return myDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                myDialog = null;
            }
        };
        if (listener == null) {
            if (Helper.getBooleanValueFromPrefrence(this, Constant.Perf_IS_ENGLISH)) {
                builder.setNegativeButton(getString(R.string.ok), dialogClickListener);
            } else {
                builder.setNegativeButton(getString(R.string.h_ok), dialogClickListener);
            }
        } else {
            if (Helper.getBooleanValueFromPrefrence(this, Constant.Perf_IS_ENGLISH)) {
                builder.setNegativeButton(getString(R.string.ok), listener);
            } else {
                builder.setNegativeButton(getString(R.string.h_ok), listener);
            }
        }
        return builder.create();
    }

    /**
     * Shows the dialog only if it is not already showing, then recolours the platform title
     * divider and title text, looked up by name. An id of 0 means the view does not exist and is
     * skipped.
     */
    private void displayDialog(Dialog dialog) {
        if (!dialog.isShowing()) {
            dialog.show();
            try {
                int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                if (titleDividerId != 0) {
                    View titleDivider = dialog.findViewById(titleDividerId);
                    // findViewById can return null here. The resulting exception is caught below,
                    // so the dialog stays shown, just without the recolouring.
                    titleDivider.setBackgroundColor(getResources().getColor(R.color.dialog_title_color));
                }
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                if (dividerId != 0) {
                    TextView divider = (TextView) dialog.findViewById(dividerId);
                    divider.setTextColor(getResources().getColor(R.color.dialog_title_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkLocation() {
        try {
            // Check if Google Play Service is installed in Phone
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

            // Showing status
            if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available

                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                dialog.show();

            }
        } catch (Exception e) {
            Helper.printStackTrace(e);
        }

    }

    private void clearlistData() {
        try {

            // Passes an empty where text to DbHelper. Any failure is printed and ignored.
            dbHelper.deleteTableRowData("bidding_list", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to show settings alert dialog On pressing Settings button will
     * lauch Settings Options
     */
    public AlertDialog showSettingsAlert() {

        // While a settings dialog is held, that same instance is returned and no new one is built.
        if (settingDialog != null)
            return settingDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.gps_settings));
        builder.setMessage(getString(R.string.gps_setting_msg));

        // Settings opens the system location source settings. Both buttons reset settingDialog
        // before closing.
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settingDialog = null;
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                settingDialog = null;
                dialog.cancel();
            }
        });
        return builder.create();
    }

    public void termsConditionDialogue() {
        // The back key can close this untitled dialog but an outside touch cannot. Its web view
        // shows the bundled disclaimer.html asset.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.termscondition_dialogue);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        WebView wv_tc = (WebView) dialog
                .findViewById(R.id.wv_tc);

        wv_tc.loadUrl("file:///android_asset/disclaimer.html");

        ImageButton dismiss = (ImageButton) dialog
                .findViewById(R.id.dismiss);

        dismiss.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    // Hours elapsed since the given epoch-millis timestamp; 0 if it cannot be parsed.
    public int hoursAgo(String dateMillis) {
        int hrs = 0;
        try {
            Calendar d = Calendar.getInstance();
            d.setTime(new Date(Long.parseLong(dateMillis)));

            Calendar now = Calendar.getInstance();

            // Whole hours elapsed, truncated toward zero: 7,200,000 ms gives 2, and 119 minutes
            // gives 1. A timestamp in the future gives a negative count.
            long diff = now.getTimeInMillis() - d.getTimeInMillis();
            long hours = (diff / 1000) / 60 / 60;

            hrs = (int) hours;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hrs;
    }

    private AlertDialog languageConfirmationDialog() {

        // The positive button stores English (true) and the negative one Hindi (false). Both then
        // rerun initRegUi, so the form is relabelled without restarting the activity.
        AlertDialog.Builder languageSelectionDialog = new AlertDialog.Builder(this);
        languageSelectionDialog.setTitle(getString(R.string.text_language_dilog_title));
        DialogInterface.OnClickListener englishListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Helper.saveBooleanValueInPrefrence(LoginActivity.this, Constant.Perf_IS_ENGLISH, true);
                dialog.cancel();
                initRegUi();
            }
        };
        languageSelectionDialog.setPositiveButton(getString(R.string.e_text_language_name), englishListener);

        DialogInterface.OnClickListener hindiListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Helper.saveBooleanValueInPrefrence(LoginActivity.this, Constant.Perf_IS_ENGLISH, false);
                dialog.cancel();
                initRegUi();
            }
        };
        languageSelectionDialog.setNegativeButton(getString(R.string.h_text_language_name), hindiListener);

        return languageSelectionDialog.create();
    }
}
