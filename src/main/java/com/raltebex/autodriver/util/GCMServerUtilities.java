/*
 * Puts the IMEI, app version and push token in a one-element Parameter array and wraps it with
 * MethodName UpdateDriverGCMId. It encrypts the envelope into the ReqStr form field and posts it
 * to GetRequestString, then decrypts, parses and logs the reply. register returns at once, so
 * callers get no result or error back.
 */
package com.raltebex.autodriver.util;

import android.content.Context;
import android.os.AsyncTask;

import com.raltebex.autodriver.dto.LoginResponseDto;
import com.raltebex.autodriver.io.JsonParser;
import com.raltebex.autodriver.io.encryption.EncryptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the push token to the server (UpdateDriverGCMId) off the UI thread and logs the reply.
 */
public class GCMServerUtilities {

	public static void register(final Context context, final String imei, final String appVersion,
			final String regId) {
		// Android forbids network calls on the main thread, so the whole exchange sits in
		// doInBackground.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject requestObj = new JSONObject();
					requestObj.put("IMEI_No", imei);
					requestObj.put("App_Version", appVersion);
					requestObj.put("DriverGCMId", regId);
					JSONObject dataObj = new JSONObject();
					dataObj.put("Parameter", new JSONArray().put(requestObj));
					dataObj.put("MethodName", "UpdateDriverGCMId");
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("ReqStr", EncryptionHelper.getEncription(dataObj.toString())));

					HttpPost postRequest = new HttpPost(Constant.BASE_URL + "GetRequestString");
					postRequest.setEntity(new UrlEncodedFormEntity(pairs));
					HttpResponse response = new DefaultHttpClient().execute(postRequest);
					// A reply that can't be decrypted comes back as "", and that "" goes to the
					// parser as is.
					String decryptedStr = EncryptionHelper.getDecryption(EntityUtils.toString(response.getEntity()));
					LoginResponseDto responseDto = new JsonParser().parseSenderGcmIdResponse(decryptedStr);
					Helper.printLog(context, "UpdateDriverGCMId: " + responseDto.getStatus() + " " + responseDto.getMessage());
				} catch (Exception e) {
					Helper.printStackTrace(e);
				}
				return null;
			}
		}.execute();
	}
}
