/*
 * Runs one HTTP GET or POST off the UI thread and hands the response body, or null, to a callback
 * along with the service name. Callers execute it with two strings, a base URL and a service name,
 * which are joined into the request URL. onPreExecute shows a progress dialog when the network is
 * up. doInBackground builds and sends the request, and onPostExecute dismisses the dialog and
 * calls the callback on the UI thread. The method string and form parameters are fixed at
 * construction.
 */
package com.raltebex.autodriver.io.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.raltebex.autodriver.util.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AsyncRequest extends AsyncTask<String, Integer, String> {

	/**
	 * The constructors without an explicit callback cast the Activity, so that Activity must
	 * implement AsyncRequestCallBack or a ClassCastException is thrown.
	 */
	private AsyncRequestCallBack caller;
	/**
	 * Used when no method is passed to the constructor.
	 */
	private String method = "GET";
	private Context context;
	private List<NameValuePair> parameters = null;
	/**
	 * Set from the second execute argument on the background thread, then read by onPostExecute or
	 * finishRequest to tag the callback.
	 */
	private String serviceName;
	/**
	 * Stays null when the network was down at start, which is why each dismissal checks for null
	 * first.
	 */
	private ProgressDialog pDialog = null;

	public AsyncRequest(Activity context) {
		this.caller = (AsyncRequestCallBack) context;
		this.context = context;
	}

	public AsyncRequest(Activity context, String method) {
		this.caller = (AsyncRequestCallBack) context;
		this.context = context;
		this.method = method;
	}

	public AsyncRequest(Activity context, String method,
			List<NameValuePair> parameters) {
		this.caller = (AsyncRequestCallBack) context;
		this.context = context;
		this.method = method;
		this.parameters = parameters;
	}

	/**
	 * Lets another object receive the result, while the Activity is still the Context for the
	 * dialog, toasts and network check.
	 */
	public AsyncRequest(Activity context, String method,
			List<NameValuePair> parameters, AsyncRequestCallBack caller) {
		this.caller = caller;
		this.context = context;
		this.method = method;
		this.parameters = parameters;
	}

	@Override
	protected String doInBackground(String... params) {
		// params must hold at least two elements: the base URL, then the service name appended to
		// it. For example, base "api/" and service "login" give "api/login". Without network this
		// returns null, so the callback still fires, with null.
		String url = params[0];
		serviceName = params[1];
		if (!Helper.isNetworkAvailable(this.context)) {
			return null;
		}
		if (method == "POST") {
			return post(url + serviceName);
		} else if (method == "GET") {
			return get(url + serviceName);
		} else {
			return null;
		}
	}

	@Override
	protected void onPreExecute() {
		// The network is checked here and again in doInBackground. When offline, only a toast is
		// shown and no dialog is created.
		if (Helper.isNetworkAvailable(this.context)) {
			pDialog = new ProgressDialog(this.context);
			pDialog.setMessage("Loading...");
			pDialog.show();
		} else {
			Helper.makeToast(context,
					"Please check your internet settings and try again! ",
					true);
		}

	}

	protected void onProgressUpdate(Integer... progress) {

	}

	/**
	 * Runs on the UI thread. The result is null when there was no network, the method matched
	 * neither branch, or an IO error occurred, so callbacks must handle null.
	 */
	protected void onPostExecute(String result) {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}

		caller.asyncResponse(result, this.serviceName);
	}

	@Override
	protected void onCancelled(String result) {
		// Even on cancellation the dialog is dismissed and the callback fires. A
		// server-not-responding toast is shown when Helper.isEmptyOrNull accepts the result.
		finishRequest(result);
	}

	protected void finishRequest(String result) {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (Helper.isEmptyOrNull(result))
			Helper.makeToast(context,
					"Server not responding. Please Try again later.", true);
		caller.asyncResponse(result, this.serviceName);
	}

	private String get(String url) {
		String resultString = null;
		try {
			// Each parameter is appended as name=encodedValue&, so the query keeps a trailing "&".
			// For example, a=1 and b="x y" give "?a=1&b=x+y&". Values are URL-encoded but names
			// are not.
			if (parameters != null) {
				String extraParams = "";
				for (NameValuePair p : parameters) {
					extraParams += p.getName() + "="
							+ URLEncoder.encode(p.getValue()) + "&";
				}
				if (extraParams != "") {
					url += "?" + extraParams;
				}
			}
			// Unlike post, no connection timeout is set for this client.
			HttpClient client = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = client.execute(getRequest);
			resultString = stringifyResponse(response);
		} catch (IOException ex) {
			resultString = null;
		}
		return resultString;
	}

	private String post(String url) {
		String resultString = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(url);
			// The client is rebuilt with a 60000 ms connection timeout, replacing the client
			// created above before it is used.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
			httpClient = new DefaultHttpClient(httpParams);
			// Parameters are sent as a form-encoded body, and its Content-Type header is added
			// explicitly.
			if (parameters != null) {
				UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(
						parameters);
				postRequest.addHeader(paramEntity.getContentType());
				postRequest.setEntity(paramEntity);
			}
			HttpResponse response = httpClient.execute(postRequest);
			resultString = stringifyResponse(response);

		} catch (IOException e) {
			resultString = null;
		}
		return resultString;
	}

	/**
	 * Reads the body line by line and joins the lines with no separator, so line breaks in the
	 * response are dropped. Returns null if reading fails.
	 */
	private String stringifyResponse(HttpResponse response) {
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer result = new StringBuffer("");
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			rd.close();
			return result.toString();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
