/*
 * Sends one asynchronous Retrofit request per instance and reports the result to a
 * ResponseListener. The constructor checks the network first. When offline it may show an alert
 * and then calls onFailure(null) at once. Otherwise processRequest builds an OkHttp client that
 * trusts the bundled certificate, creates the RequestImpl proxy, and picks the call from the
 * ServiceType and the shape of the object argument. A successful body is read into a string and
 * reaches onSuccess through an AsyncTask's onPostExecute. Failures inside processRequest or the
 * callback run unableToProcessYourRequest and call onFailure.
 */
package com.talterel.isro.webservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.talterel.isro.R;
import com.talterel.isro.util.NetUtils;
import com.talterel.isro.util.Utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

class BaseWebService {
	private Context context;
	private ResponseListener responseListener;
	/**
	 * failedPopUpRequired decides whether request failures show a dialog; popUpRequired, used only
	 * in the constructor, covers the offline dialog alone.
	 */
	private boolean successPopUpRequired, failedPopUpRequired;
	
	/**
	 * The request starts inside the constructor, so in the offline case the listener's onFailure
	 * runs before the constructor returns.
	 */
	BaseWebService(Context context, String module, ServiceType serviceType,
			Object object, boolean popUpRequired, boolean successPopUpRequired, boolean failedPopUpRequired,
			ResponseListener responseListener) {
		this.failedPopUpRequired = failedPopUpRequired;
		this.successPopUpRequired = successPopUpRequired;
		this.context = context;
		this.responseListener = responseListener;
		if(NetUtils.isNetworkAvailable(context)) {
			processRequest(module, serviceType, object);
		}
		else {
			if(popUpRequired)
				Utils.displayAlertDialog(context, context.getString(R.string.app_name), 
						context.getString(R.string.unable_to_connect_to_internet), 
						context.getString(R.string.ok), false, "", null);
			// Null here means no HTTP exchange took place, so listeners must not expect status or
			// body details.
			responseListener.onFailure(null);
		}
	}

	/**
	 * Builds a TLS socket factory whose trust store holds the single certificate from R.raw.cert
	 * under the alias "ca", so only servers chaining to it are accepted; any exception along the
	 * way returns null instead.
	 */
	private SSLSocketFactory getSSLSocketFactory() {
		SSLSocketFactory ret = null;

		try {
			//Certificate Validation
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = context.getResources().openRawResource(R.raw.cert);
			Certificate ca = cf.generateCertificate(caInput);
			caInput.close();

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// Loading with nulls creates an empty key store, which must happen before
			// setCertificateEntry will accept an entry.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init(keyStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext context = SSLContext.getInstance("TLS");
			// No key managers means no client certificate is offered; a null random source lets
			// the provider choose its default.
			context.init(null, tmf.getTrustManagers(), null);
			ret = context.getSocketFactory();
		} catch(Exception e) {
		}

		return ret;
	}

	private void processRequest(String module, ServiceType serviceType, Object object) {
		Utils.displayLog(getClass(), "Json : " + object);
		OkHttpClient client = new OkHttpClient();
		// Allows up to three minutes between reads of the response.
		client.setReadTimeout(3, TimeUnit.MINUTES);
		client.setSslSocketFactory(getSSLSocketFactory());

		String appURl = context.getString(R.string.apis_app_url);
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(appURl)
				.setClient(new OkClient(client))
				.build();

		RequestImpl requestImpl = restAdapter.create(RequestImpl.class);

		Utils.displayLog(getClass(), TextUtils.concat("URL : ", appURl, "/", module).toString());

		try {
			switch(serviceType) { 
			case GETPATH:
				// A null object means a bare GET /{module} with no extra path segments.
				if(object==null)
					requestImpl.doRequestGetPath(module, callback);
				else {
					// The cast is unchecked; a non-list object instead fails here with
					// ClassCastException and takes the first catch below.
					List<String> pathParams = (List<String>) object;
					switch(pathParams.size()) {
					// Two entries give GET /{module}/{first}/{second}, e.g. ["17.4", "78.5"] gives
					// /module/17.4/78.5.
					case 2 : requestImpl.doRequestGetPath(module, pathParams.get(0), pathParams.get(1), callback);
					break;
					}
				}
				break;
			case GETQUERY:
				Map<String, String> queryParams = (Map<String, String>) object;
				requestImpl.doRequestGetQuery(module, queryParams, callback);
				break;
			case POST:
				// POST expects the object to be a JSON string, sent as UTF-8 bytes with the
				// application/json type.
				String jsonObject = (String) object;
				TypedInput in = new TypedByteArray("application/json", 
						jsonObject.getBytes("UTF-8"));
				requestImpl.doRequestPost(module, in, callback);
				break;
			default:
				throw new IllegalArgumentException("Unknown Service Type!!");
			}
		}
		catch(ClassCastException e) {
			Utils.displayLog(getClass(), "Class Cast Excpetion!! Unknown object as params...");
			e.printStackTrace();
			// Both catch blocks tell the listener first, then show the optional dialog and send
			// the sync-stopped broadcast.
			responseListener.onFailure(null);
			unableToProcessYourRequest();
		}
		catch(Exception e) {
			Utils.displayLog(getClass(), "Error in request");
			e.printStackTrace();
			responseListener.onFailure(null);
			unableToProcessYourRequest();
		}
	}


	/**
	 * Instance field initializers run before the constructor body, so this callback already exists
	 * when the constructor calls processRequest.
	 */
	private Callback<Response> callback = new Callback<Response>() {
		@Override
		public void success(Response response, Response response2) {
			try {
				// Reads the whole body into memory; a read failure is reported as onFailure(null)
				// plus the failure handling.
				String responseString = NetUtils.getStringFromInputStream(response.getBody().in());
				new HandleSuccessTask().execute(new String[] {responseString});
			}catch(Exception e) {
				Utils.displayLog(getClass(), "Error in response");
				responseListener.onFailure(null);
				unableToProcessYourRequest();
				e.printStackTrace();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				Utils.displayLog(getClass(), "Request failed : " + error.getUrl() + ", " + error.getMessage());
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// In finally, so an exception while building the log text cannot skip the dialog
				// and broadcast, which run before the listener hears of the error.
				unableToProcessYourRequest();
			}
			responseListener.onFailure(error);
		}
	};

	private void unableToProcessYourRequest() {
		Utils.displayLog(getClass(), "called unableToProcessYourRequest()");
		if(failedPopUpRequired)
			Utils.displayAlertDialog(context, context.getString(R.string.app_name), 
					context.getString(R.string.unable_to_process_your_request), 
					context.getString(R.string.ok), false, "", null);
		// Sent on every call, whether or not the dialog is shown.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.action.main.app_sync_stopped"));
	}

	/**
	 * doInBackground returns its input unchanged; the task only serves to deliver onSuccess from
	 * onPostExecute, which AsyncTask runs on the UI thread.
	 */
	private class HandleSuccessTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			responseListener.onSuccess(result);
		}

	}

}
