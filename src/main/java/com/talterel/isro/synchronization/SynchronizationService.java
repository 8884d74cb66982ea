/*
 * Fetches weather and location data from web services and reports each outcome to the caller's
 * ResultReceiver and through in-app broadcasts. onHandleIntent reads the intent extras and, when
 * online, checks the stored SyncModel to see whether weather data is stale. If it is, the method
 * starts GetWeatherDataWebService with this service as listener. Both weather outcomes, and the
 * up-to-date path, then run updateLocData, which fetches location data only when the stored record
 * is not marked updated.
 */
package com.talterel.isro.synchronization;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.talterel.isro.ISROApp;
import com.talterel.isro.R;
import com.talterel.isro.db.DBHelper;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.util.Constants;
import com.talterel.isro.util.NetUtils;
import com.talterel.isro.webservice.GetLocDataWebService;
import com.talterel.isro.webservice.GetWeatherDataWebService;
import com.talterel.isro.webservice.ResponseError;

public class SynchronizationService extends IntentService implements GetWeatherDataWebService.WeatherDataListener, GetLocDataWebService.LocationDataListener {

    /**
     * Taken from the "receiver" extra of each handled intent. Callbacks send it code 0 after
     * weather data, -1 after a weather failure and 1 when the location step ends.
     */
    private ResultReceiver receiver;
    private DBHelper dbHelper;
    private Bundle bundle;
    /**
     * Holds the last record read by a verify method. updateWeatherDataFailed reads it before
     * updateLocData replaces it.
     */
    private SyncModel syncModel;
    /**
     * Static, so it is shared across instances and readable elsewhere. It is set true once a
     * weather check starts for a known location, and cleared on the up-to-date path, when offline,
     * and in both weather callbacks.
     */
    public static boolean isSyncRunning = false;

    public SynchronizationService() {
        super("SynchronizationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no intent there is nothing to sync, so only the sync-stopped broadcast is sent.
        if (intent == null) {
            Intent localIntent = new Intent("com.action.main.app_sync_stopped");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        } else {
            // The application object must be ISROApp, or this cast throws.
            dbHelper = ((ISROApp) getApplicationContext()).getDatabaseHelper();
            receiver = intent.getParcelableExtra("receiver");
            boolean isInternetAvailable = NetUtils.isNetworkAvailable(this);
            if (isInternetAvailable) {
                boolean isStartedForWeatherData = intent.getBooleanExtra("isStartedForWeatherData", false);
                if (isStartedForWeatherData) {
                    LatLng location = intent.getParcelableExtra("location");
                    String locationName = intent.getStringExtra("locationName");
                    if (location == null) {
                        Intent localIntent = new Intent("com.action.main.app_sync_stopped");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                    } else {
                        isSyncRunning = true;
                        // Without a place name, the request counts as a current-location sync and
                        // uses the distance-and-age test. With a name, it is a searched place and
                        // uses the stricter same-point test.
                        if (locationName == null) {
                            boolean needToCallWebServiceforWeatherData = verifyWeatherDataServerCallNeed(location);
                            // The outcome arrives later through updateWeatherData or
                            // updateWeatherDataFailed on this listener.
                            if (needToCallWebServiceforWeatherData)
                                new GetWeatherDataWebService(this, location, this, false);
                            else {
                                Intent localIntent = new Intent("com.action.main.app_sync_stopped");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                                isSyncRunning = false;
                                // Toast needs a thread with a Looper and onHandleIntent runs on a
                                // worker thread, so the message is posted to the main looper.
                                final Handler mHandler = new Handler(getMainLooper());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SynchronizationService.this, R.string.msg_latest_data, Toast.LENGTH_LONG).show();
                                    }
                                });
                                // Even when weather data is current, location data is still
                                // checked and fetched if needed.
                                updateLocData();
                            }
                        } else {
                            boolean needToCallWebServiceforWeatherData = verifyWeatherDataServerSearchCallNeed(location);
                            if (needToCallWebServiceforWeatherData)
                                new GetWeatherDataWebService(this, locationName, location, this, false);
                            else {
                                Intent localIntent = new Intent("com.action.main.app_sync_stopped");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                                isSyncRunning = false;
                                final Handler mHandler = new Handler(getMainLooper());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SynchronizationService.this, R.string.msg_latest_data, Toast.LENGTH_LONG).show();
                                    }
                                });
                                updateLocData();
                            }
                        }
                    }
                } else {
                    boolean isStartedForLocationData = intent.getBooleanExtra("isStartedForLocationData", false);
                    if (isStartedForLocationData) {
                        updateLocData();
                    }
                }
            } else {
                // Offline requests report sync stopped and show a toast, whichever flag was set.
                Intent localIntent = new Intent("com.action.main.app_sync_stopped");
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                final Handler mHandler = new Handler(getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SynchronizationService.this, R.string.msg_sync_internet_not_available, Toast.LENGTH_LONG).show();
                    }
                });
                isSyncRunning = false;
            }
        }
    }

    /**
     * Decides for a searched place: fetch unless the stored point is exactly the same and not
     * stale, with age measured from timeStamp. Example: a stored point 5 m away gives distance 5,
     * so a fetch happens at once. The same point stored 2 minutes ago against a limit of 5 gives
     * no fetch. A null location means no fetch, and no stored record means fetch.
     */
    private boolean verifyWeatherDataServerSearchCallNeed(LatLng currentLoc) {
        boolean flag = false;
        long currentWeatherDataSyncTime = System.currentTimeMillis();
        syncModel = dbHelper.getWeatherDataSyncInfo();

        if (currentLoc == null)
            return false;

        if (syncModel == null)
            return true;

        double distanceBetLocations = distBetweenLocations(currentLoc, syncModel.location);
        // Elapsed time in whole minutes
        double timeDifference = (currentWeatherDataSyncTime - syncModel.timeStamp) / (1000 * 60);

        // -1 means there is no stored location to compare with, so a fetch is forced.
        if (distanceBetLocations == -1) {
            flag = true;
        } else {
            if (distanceBetLocations == 0 && timeDifference > Constants.SERVER_SYNC_TIME) {
                flag = true;
            } else if (distanceBetLocations != 0) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Decides for the current location: fetch when no location is stored, the device moved over
     * 1000 m, or the data, aged from syncTimeMillis, exceeds Constants.SERVER_SYNC_TIME minutes.
     * Example: moving 400 m with data 3 minutes old against a limit of 5 gives no fetch. Moving
     * 1,200 m gives a fetch at any age.
     */
    private boolean verifyWeatherDataServerCallNeed(LatLng currentLoc) {
        boolean flag = false;
        long currentWeatherDataSyncTime = System.currentTimeMillis();
        syncModel = dbHelper.getWeatherDataSyncInfo();

        if (currentLoc == null)
            return false;

        if (syncModel == null)
            return true;

        double distanceBetLocations = distBetweenLocations(currentLoc, syncModel.location);
        // Elapsed time in whole minutes
        double timeDifference = (currentWeatherDataSyncTime - syncModel.syncTimeMillis) / (1000 * 60);

        if (distanceBetLocations == -1 || distanceBetLocations > 1000 || timeDifference > Constants.SERVER_SYNC_TIME)
            flag = true;

        return flag;
    }

    /**
     * Location data is fetched when nothing is stored or the stored record is not marked as
     * updated.
     */
    private boolean verifyLocDataServerCallNeed() {
        boolean flag = false;
        syncModel = dbHelper.getWeatherDataSyncInfo();
        if (syncModel == null || !syncModel.isLocationDataUpdated) {
            flag = true;
        }
        return flag;
    }

    // Distance in metres, or -1 if either location is missing
    private double distBetweenLocations(LatLng currentLoc, LatLng previousLoc) {
        if (currentLoc == null || previousLoc == null) {
            return -1;
        }
        Location currentLocation = new Location("");
        currentLocation.setLatitude(currentLoc.latitude);
        currentLocation.setLongitude(currentLoc.longitude);
        Location oldLocation = new Location("");
        oldLocation.setLatitude(previousLoc.latitude);
        oldLocation.setLongitude(previousLoc.longitude);
        // distanceTo measures metres on the WGS84 ellipsoid. Identical coordinates give exactly 0,
        // which the search check's same-point test relies on.
        return currentLocation.distanceTo(oldLocation);
    }

    @Override
    public void updateLocationData() {
        // Code 1 with an empty bundle tells the caller that the location step has ended.
        bundle = new Bundle();
        receiver.send(1, bundle);
    }

    /**
     * Location data stays as stored, and code 1 still tells the caller that the location sync
     * ended.
     */
    @Override
    public void updateLocationDataFailed(ResponseError responseError) {
        updateLocationData();
    }

    @Override
    public void updateWeatherData() {
        // The caller hears code 0 and the app gets a sync-finished broadcast before the location
        // step runs. isSyncRunning is cleared only after updateLocData returns.
        bundle = new Bundle();
        receiver.send(0, bundle);
        Intent localIntent = new Intent("com.action.main.app_sync_finished");
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        updateLocData();
        isSyncRunning = false;
    }

    @Override
    public void updateWeatherDataFailed(ResponseError responseError) {
        bundle = new Bundle();
        if (responseError != null)
            bundle.putSerializable("responseError", responseError);
        receiver.send(-1, bundle);
        // This check reads syncModel before updateLocData overwrites it. The generic sync-error
        // broadcast goes out only when no record was stored or no error detail exists. A failure
        // with stored data and a known error reaches only the receiver.
        if (syncModel == null || responseError == null) {
            Intent localIntent = new Intent("com.action.main.app_sync_error");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
        isSyncRunning = false;
        updateLocData();
    }

    /**
     * This is the shared tail of every weather outcome and of location-only requests. It either
     * starts GetLocDataWebService, whose success and failure callbacks here both end in code 1, or
     * sends code 1 at once.
     */
    private void updateLocData() {
        boolean needToCallWebService = verifyLocDataServerCallNeed();
        if (needToCallWebService)
            new GetLocDataWebService(this, this, false);
        else
            updateLocationData();
    }
}
