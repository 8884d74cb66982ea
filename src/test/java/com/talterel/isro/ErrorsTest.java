/*
 * Drives the app into its failure paths and checks what the user is shown: a place outside the
 * service, a refresh far from every village, no network, a permanently denied permission and no
 * fresh fix. Each test launches through AppTestBase or fixAt, plays the phone through Phone, and
 * asserts the latest toast or dialog and that the tabs stay as they were.
 */
package com.talterel.isro;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorsTest extends AppTestBase {

    /**
     * Unlike syncedAt this returns without waiting for a sync, so each test waits only for the
     * outcome it checks.
     */
    private static MainActivity fixAt(double latitude, double longitude) {
        MainActivity activity = launch();
        Phone.answerLocationPermission(activity, true);
        Phone.fix(latitude, longitude);
        return activity;
    }

    @Test
    public void aPlaceOutsideTheServiceIsToldSo() {
        // These coordinates lie outside the service area: the app toasts that and builds no tabs,
        // while the village list still loads.
        MainActivity activity = fixAt(12.97, 77.59);

        assertTrue(Phone.runUntil(() -> "Your location is outside the boundary of the service".equals(ShadowToast.getTextOfLatestToast())
                && villageListLoaded(), 30));
        assertEquals(0, Screen.tabs(activity).getTabCount());
    }

    @Test
    public void refreshingFarFromEveryVillageShowsTheServersAnswerInAnAlertOverTheStoredWeather() throws Exception {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);
        Phone.pullToRefresh(activity);
        // The refresh is followed by a fix far from every village; the server's message must
        // appear in an AlertDialog, the spinner must stop, and the earlier Hayathnagar title and
        // four tabs must remain.
        Phone.fix(16.2, 80.9);

        assertTrue(Phone.runUntil(() -> Screen.dialogShowing() && ShadowDialog.getLatestDialog() instanceof AlertDialog, 30));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("No weather data for this place: the nearest village, Khammam, is 141 km away",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertTrue(Phone.runUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh)).isRefreshing(), 5));
        assertEquals("Hayathnagar", Screen.title(activity));
        assertEquals(4, Screen.tabs(activity).getTabCount());
    }

    @Test
    public void withoutInternetTheSyncStopsAndSaysSo() {
        // The network is down before launch, so the fix leads straight to the toast with no
        // progress dialog left showing.
        Phone.network(false);
        MainActivity activity = fixAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(Screen.dialogShowing());
        assertEquals(0, Screen.tabs(activity).getTabCount());
    }

    @Test
    public void aPermanentlyDeniedPermissionIsToldAndTheVillageListStillComes() {
        MainActivity activity = launch();
        Phone.answerLocationPermission(activity, false);

        assertEquals("Location permission is denied. Allow it in the app settings to see the weather of your place.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(Screen.dialogShowing());
        assertTrue(Phone.runUntil(AppTestBase::villageListLoaded, 30));
        assertEquals(0, Screen.tabs(activity).getTabCount());
    }

    @Test
    public void withoutAFixInTenSecondsTheLastKnownPlaceIsUsed() {
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(HAYATHNAGAR_LAT);
        last.setLongitude(HAYATHNAGAR_LNG);
        // The last known fix is an hour old and no new fix is reported, so the fallback toast must
        // come at 10 s and not by 9 s, and the sync then runs for Hayathnagar.
        last.setTime(System.currentTimeMillis() - 3_600_000);
        shadowOf((LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        MainActivity activity = launch();
        Phone.answerLocationPermission(activity, true);

        advance(9_000);
        assertEquals(0, ShadowToast.shownToastCount());
        advance(1_000);
        assertEquals("No fresh location, using the last known one", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.runUntil(() -> syncEnded(activity) && Screen.tabs(activity).getTabCount() == 4 && villageListLoaded(), 30));
        assertEquals("Hayathnagar", Screen.title(activity));
    }
}
