/*
 * Fetches location data from the apis_loc_data endpoint with a bare path GET, parses it off the
 * main thread, stores it through the app's DBHelper and then notifies a LocationDataListener. The
 * constructor may show a progress dialog and then starts the request at once. BaseWebService calls
 * back onSuccess or onFailure. onSuccess hands the body to ProjectTask, whose doInBackground
 * builds a display-name-to-LatLng map and, in the shared translatedTextMap field, a
 * display-name-to-translation map, and passes both to the database. On every path through
 * onFailure or onPostExecute, the dialog, if shown, is dismissed before the listener is called.
 */
package com.talterel.isro.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.talterel.isro.ISROApp;
import com.talterel.isro.R;
import com.talterel.isro.db.DBHelper;
import com.talterel.isro.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class GetLocDataWebService implements ResponseListener {
	private LocationDataListener locationDataListener;
	private Context context;
	private DBHelper dbHelper;
	private boolean showProgressDialog;
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt by each parseLocationDetails call on the background thread; its keys match those of
	 * the returned LatLng map.
	 */
	private Map<String, String> translatedTextMap;

	public GetLocDataWebService(Context context, LocationDataListener locationDataListener,
			boolean showProgressDialog) {
		this.context = context;
		this.locationDataListener = locationDataListener;
		this.showProgressDialog = showProgressDialog;
		// The application object must be an ISROApp, which owns the shared DBHelper.
		dbHelper = ((ISROApp) context.getApplicationContext()).getDatabaseHelper();
		if(showProgressDialog)
			progressDialog = ProgressDialog.show(context, context.getString(R.string.app_name), context.getString(R.string.please_wait)); 
		// All popup flags are false, so BaseWebService shows no dialogs, though failures still
		// send its sync-stopped broadcast.
		new BaseWebService(context, context.getString(R.string.apis_loc_data), ServiceType.GETPATH, null, false, false, false, this);
	}

	private String loadJsonFromAssets() {
		String json = null;
		InputStream isJson = null;
		try {
			isJson = context.getResources().openRawResource(R.raw.locdata);
			int size = isJson.available();
			byte[] buffer = new byte[size];
			isJson.read(buffer);
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try{
				if(isJson!=null)
					isJson.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public void onSuccess(String response) {
		new ProjectTask().execute(new String[] {response});
	}

	@Override
	public void onFailure(RetrofitError response) {
		// A null error, or one with no HTTP response, throws inside the try after the dialog is
		// dismissed, so the listener then receives a null ResponseError.
		ResponseError responseError = null;
		try {
			if(showProgressDialog) Utils.dismissProgressDialog(progressDialog);
			int status = response.getResponse().getStatus();
			String body = getBody(response);
			responseError = new ResponseError(status, body , response.getUrl(),
					response.getResponse().getReason(), response.getResponse().getHeaders());
		} catch(Exception e) {
			e.printStackTrace();
		}
		locationDataListener.updateLocationDataFailed(responseError);
	}

	private String getBody(RetrofitError response) {
		String s = null;
		try {
			TypedInput body = response.getResponse().getBody();
			// Only a TypedByteArray body is decoded, using the platform default charset; any other
			// type or error leaves the result null.
			s = body != null ? new String(((TypedByteArray) body).getBytes()) : null;
		} catch(Exception e) {
		}
		return s;
	}

	public interface LocationDataListener {
		public void updateLocationData();
		public void updateLocationDataFailed(ResponseError responseError);
	}

	/**
	 * Parses and stores on a background thread. onPostExecute calls updateLocationData, or
	 * updateLocationDataFailed with no error detail when doInBackground returned an exception.
	 */
	private class ProjectTask extends AsyncTask<String, Void, Exception> {

		/**
		 * Filled by parseLocationDetails and then written to the database in the same
		 * doInBackground call.
		 */
		private HashMap<String, LatLng> locationModel;

		@Override
		protected Exception doInBackground(String... response) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response[0]);
			} catch (JSONException e) {
				// Malformed JSON is returned rather than thrown, so onPostExecute reports it as a
				// failure.
				return e;
			}

			Log.e("Loc Json", jsonObject.toString());

			//Location Details Parse
			try {
				locationModel = parseLocationDetails(jsonObject);
			} catch(Exception e) {
				// Parse errors, such as a key with no comma or a non-numeric coordinate, end the
				// task here and nothing is stored.
				return e;
			}
			if(locationModel != null) {
				// Must run after parseLocationDetails, which is what fills translatedTextMap.
				dbHelper.putLocationDataInfo(translatedTextMap, locationModel);
				dbHelper.updateSyncJsonForUpdatedLocData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			if(showProgressDialog) Utils.dismissProgressDialog(progressDialog);
			if(result == null)
				locationDataListener.updateLocationData();
			else {
				result.printStackTrace();
				locationDataListener.updateLocationDataFailed(null);
			}
		}
	}


	/**
	 * Turns the LOCATIONS map of "a,b" keys and "lat,lng" values into display text keyed by
	 * LatLng. For example, key "x,y" with value "17.4,78.5" gives display text capsAllWords("y") +
	 * ", " + capsAllWords("x") mapped to LatLng(17.4, 78.5). A later duplicate display text
	 * overwrites the earlier one in both maps.
	 */
	private HashMap<String, LatLng> parseLocationDetails(JSONObject json) throws JSONException {
		HashMap<String, LatLng> searchStringLocationMap = new HashMap<String, LatLng>();
		HashMap<String, String> locationMap = new Gson().fromJson(json
				.optString("LOCATIONS").toString(), HashMap.class);
		HashMap<String, String> translationsMap = new Gson().fromJson(json
				.optString("TRANSLATIONS").toString(), HashMap.class);
		translatedTextMap = new HashMap<String, String>();
		if(locationMap == null)
			searchStringLocationMap = new HashMap<String, LatLng>();
		else
			for(String key : locationMap.keySet()) {
				String[] valArray = locationMap.get(key).split(",");
				String[] locArray = key.split(",");
				String locText = Utils.capsAllWords(locArray[1])
						.concat(", ").concat(Utils.capsAllWords(locArray[0]));
				LatLng location = new LatLng(Double.valueOf(valArray[0]),
						Double.valueOf(valArray[1]));
				// Translation lookups use the raw key parts, before any capitalisation.
				String translatedText = getTranslatedText(translationsMap, locArray);
				searchStringLocationMap.put(locText, location);
				translatedTextMap.put(locText, translatedText);
			}

		return searchStringLocationMap;
	}

	/**
	 * Returns "" unless there are translations and both parts have one. The joined text uses the
	 * same reversed order as the display text.
	 */
	private String getTranslatedText(Map<String, String> translationsMap, String[] locArray) {
		String translatedText = "";
		if(translationsMap != null && !Utils.verifyNullability(translationsMap.get(locArray[1]))
				&& !Utils.verifyNullability(translationsMap.get(locArray[0]))) {
			translatedText = translationsMap.get(locArray[1])
					.concat(", ").concat(translationsMap.get(locArray[0]));
		}
		return translatedText;
	}

}
