/*
 * Fetches weather for one coordinate by GETting apis_weather_data/{latitude}/{longitude}, then
 * parses and stores the response off the main thread and notifies a WeatherDataListener. Both
 * constructors lead to init, which may show a progress dialog and then starts BaseWebService with
 * the two path parameters. ProjectTask.doInBackground runs three stages on one JSONObject in a
 * fixed order: sync details, translated text and weather details. It then writes current, forecast
 * and trend data. If a stage returns an exception, the task ends and the listener gets
 * updateWeatherDataFailed(null).
 */
package com.talterel.isro.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.talterel.isro.ISROApp;
import com.talterel.isro.R;
import com.talterel.isro.datamodel.LocationHierarchy;
import com.talterel.isro.datamodel.SyncDataDetails;
import com.talterel.isro.datamodel.TranslatedTextDetails;
import com.talterel.isro.datamodel.WeatherDataDetails;
import com.talterel.isro.db.DBHelper;
import com.talterel.isro.model.WeatherModel;
import com.talterel.isro.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class GetWeatherDataWebService implements ResponseListener {
	private WeatherDataListener weatherDataListener;
	private Context context;
	private DBHelper dbHelper;
	private boolean showProgressDialog;
	/**
	 * Null unless the second constructor is used; when set, it overrides the place names taken
	 * from the response.
	 */
	private String locationName = null;
	private LatLng latLng;
	private ProgressDialog progressDialog;

	public GetWeatherDataWebService(Context context, LatLng latLng, 
			WeatherDataListener weatherDataListener, boolean showProgressDialog) {
		init(context, latLng, weatherDataListener, showProgressDialog);
	}
	
	/**
	 * locationName is read as "name,mandal" then a newline, then
	 * "translatedName,translatedMandal". "A,B\nC,D" stores locName A and mandalName B, and puts
	 * C and D into the Telugu text map.
	 */
	public GetWeatherDataWebService(Context context, String locationName, LatLng latLng, 
			WeatherDataListener weatherDataListener, boolean showProgressDialog) {
		this.locationName = locationName;
		init(context, latLng, weatherDataListener, showProgressDialog);
	}
	
	/**
	 * Shared setup for both constructors; it must run last because it starts the request, which
	 * may call back before the constructor returns.
	 */
	private void init(Context context, LatLng latLng, 
			WeatherDataListener weatherDataListener, boolean showProgressDialog) {
		this.context = context;
		this.latLng = latLng;
		this.weatherDataListener = weatherDataListener;
		this.showProgressDialog = showProgressDialog;
		dbHelper = ((ISROApp) context.getApplicationContext()).getDatabaseHelper();
		if(this.showProgressDialog) 
			progressDialog = ProgressDialog.show(this.context, this.context.getString(R.string.app_name), 
					this.context.getString(R.string.please_wait)); 
		List<String> pathParams = new ArrayList<String>();
		try {
			// String.valueOf on each double gives the path segments, e.g. LatLng(17.385, 78.4867)
			// gives /{module}/17.385/78.4867.
			pathParams.add(String.valueOf(latLng.latitude));
			pathParams.add(String.valueOf(latLng.longitude));
		} catch(Exception e) {
			e.printStackTrace();
		}
		new BaseWebService(context, context.getString(R.string.apis_weather_data), ServiceType.GETPATH, pathParams, false, false, false, this);
	}

	private String loadJsonFromAssets() {
		String json = null;
		InputStream isJson = null;
		try {
			isJson = context.getResources().openRawResource(R.raw.weatherdata);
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
		new ProjectTask().execute(new String[]{response});
	}

	@Override
	public void onFailure(RetrofitError response) {
		ResponseError responseError = null;
		try {
			// The dialog is dismissed first, so it closes even when a null error makes the next
			// line throw and the listener gets a null ResponseError.
			if(showProgressDialog) Utils.dismissProgressDialog(progressDialog);
			int status = response.getResponse().getStatus();
			String body = getBody(response);
			responseError = new ResponseError(status, body , response.getUrl(),
					response.getResponse().getReason(), response.getResponse().getHeaders());
		} catch(Exception e) {
			e.printStackTrace();
		}
		weatherDataListener.updateWeatherDataFailed(responseError);
	}

	private String getBody(RetrofitError response) {
		String s = null;
		try {
			TypedInput body = response.getResponse().getBody();
			// Decodes only TypedByteArray bodies; otherwise, or on any error, the result is null.
			s = body != null ? new String(((TypedByteArray) body).getBytes()) : null;
		} catch(Exception e) {
		}
		return s;
	}

	public interface WeatherDataListener {
		public void updateWeatherData();
		public void updateWeatherDataFailed(ResponseError responseError);
	}


	/**
	 * Each of the three Gson helpers parses the whole response JSON into a different model class.
	 */
	private WeatherDataDetails getDetailsModel(String detailsString) {
		Gson gson = new Gson();
		return gson.fromJson(detailsString, WeatherDataDetails.class);
	}

	private TranslatedTextDetails getTranslatedModel(String translatedMapString) {
		Gson gson = new Gson();
		return gson.fromJson(translatedMapString, TranslatedTextDetails.class);
	}

	private SyncDataDetails getSyncDataDetails(String data) {
		Gson gson = new Gson();
		return gson.fromJson(data, SyncDataDetails.class);
	}

	private class ProjectTask extends AsyncTask<String, Void, Exception> {

		private WeatherModel weatherModel;
		/**
		 * Local time at the start of processing, stored as the sync record's syncTimeStamp.
		 */
		private Long syncTimeStamp;
		private TranslatedTextDetails translatedTextDetails;
		private WeatherDataDetails weatherDataDetails;
		private SyncDataDetails syncDataDetails;

		@Override
		protected Exception doInBackground(String... response) {
			syncTimeStamp = System.currentTimeMillis();
			String[] locName = null;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response[0]);
			} catch (JSONException e) {
				return e;
			}

			Log.e("Weather Data Json", jsonObject.toString());


			//Synchronization Data Parse
			try {
				if(locationName!=null)locName = locationName.split("\n");
				// generateSyncJson receives the JSONObject before the Telugu edits below, so the
				// sync record keeps the names from the response.
				syncDataDetails = getSyncDataDetails(jsonObject.toString());
				syncDataDetails.location = latLng;
				syncDataDetails.syncTimeStamp = syncTimeStamp;
				syncDataDetails.generateSyncJson(jsonObject);
				if(locName!=null) {
					String[] locationHierarchy = locName[0].split(",");
					// From "A,B\nC,D", the first line's parts A and B replace the parsed location
					// and mandal names.
					syncDataDetails.locName = locationHierarchy[0];
					syncDataDetails.mandalName = locationHierarchy[1];
				}
				dbHelper.putWeatherDataSyncInfo(syncDataDetails);
			} catch (SQLException | JsonIOException e) {
				return e;
			}

			//Translated Data Parse
			try {
				// Replaces the Telugu location and mandal names with the second line of
				// locationName. The translated model below is parsed from this edited JSON.
				if(locName!=null) {
					String[] translatedText = locName[1].split(",");
					// Throws JSONException, which ends the task as a failure, when teluguTextMap
					// is missing, and only when locationName was given.
					JSONObject teleguTextJsonObject = jsonObject.getJSONObject("teluguTextMap");
					teleguTextJsonObject.put("locationName", translatedText[0]);
					teleguTextJsonObject.put("mandalName", translatedText[1]);
					jsonObject.put("teluguTextMap", teleguTextJsonObject);
				}
				// Parsed after the edit, so the stored translated model carries the overridden
				// names.
				translatedTextDetails = getTranslatedModel(jsonObject.toString());
				dbHelper.putTranslatedData(translatedTextDetails);
			} catch (JSONException | JsonIOException | SQLException e) {
				return e;
			}

			//Weather Details Parse
			try {
				// Uses the names after any override; the model's time comes from
				// syncDataDetails.timeStamp, not from the local syncTimeStamp.
				LocationHierarchy locationHierarchy= new LocationHierarchy(syncDataDetails.locName,
						syncDataDetails.mandalName, syncDataDetails.distName);
				weatherDataDetails = getDetailsModel(jsonObject.toString());
				weatherModel = new WeatherModel(latLng, syncDataDetails.timeStamp, 
						locationHierarchy, weatherDataDetails);
			} catch(Exception e) {
				return e;
			}

			if(weatherDataDetails != null) {

				dbHelper.addCurrentWeatherData(weatherDataDetails.currentKeys, weatherDataDetails.currentData);
				// The table label string is the only thing separating the 24-hour series from the
				// N-days series in these two calls.
				dbHelper.addForecastData(weatherDataDetails.twentyFourHourDataKeyList, weatherDataDetails.twentyFourHourDataValueMap,
						"twentyFourHourForecast");
				dbHelper.addForecastData(weatherDataDetails.tenDaysDataKeyList, weatherDataDetails.tenDaysDataValueMap,
						"NDaysForecast");
				dbHelper.addTrendsData(weatherDataDetails.trendsKeys, weatherDataDetails.trendsData);
			}

			return null;
		}

		/**
		 * A returned exception is printed and reported as updateWeatherDataFailed with no error
		 * detail.
		 */
		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			// The dialog is closed before either listener method runs.
			if(showProgressDialog) Utils.dismissProgressDialog(progressDialog);
			if(result == null)
				weatherDataListener.updateWeatherData();
			else {
				result.printStackTrace();
				weatherDataListener.updateWeatherDataFailed(null);
			}
		}
	}
}
