/*
 * Drives MainActivity as a user would, each test starting from syncedAt at the Hayathnagar
 * coordinates and reading the screen through Screen. It covers the village list stored after that
 * first sync, choosing a search suggestion, the language toggle, a pull-to-refresh that needs no
 * new data, and a restart without network that falls back to stored data.
 */
package com.talterel.isro;

import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talterel.isro.db.DBHelper;
import com.talterel.isro.model.SearchModel;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.synchronization.SynchronizationService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserActionsTest extends AppTestBase {

    @Test
    public void theVillageListIsDownloadedIntoTheDatabaseAfterTheFirstSync() {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        List<SearchModel> villages = DBHelper.getInstance(activity).getLocationData();
        // 14 villages are stored; Chilkur is found by its English label.
        assertEquals(14, villages.size());
        SearchModel chilkur = null;
        // If no label matches, chilkur stays null and the next assert fails with a
        // NullPointerException.
        for (SearchModel village : villages)
            if (village.getLocLabel().equals("Chilkur, Moinabad"))
                chilkur = village;
        // The Telugu label keeps the same village, mandal order.
        assertEquals("చిలుకూరు, మొయినాబాద్", chilkur.getTranslatedLabel());
        assertEquals(17.348, chilkur.getLocation().latitude, 1e-9);
        assertEquals(78.301, chilkur.getLocation().longitude, 1e-9);
        assertTrue(DBHelper.getInstance(activity).getWeatherDataSyncInfo().isLocationDataUpdated);
    }

    @Test
    public void choosingASearchSuggestionSyncsThatVillageWithItsTeluguNames() {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        // Clicking the search action opens the search box, so its text view and adapter can be
        // found.
        activity.findViewById(R.id.action_search).performClick();
        Phone.idle();
        SearchView.SearchAutoComplete box = activity.findViewById(R.id.search_src_text);
        ListAdapter suggestions = box.getAdapter();
        int chilkur = -1;
        for (int i = 0; i < suggestions.getCount(); i++)
            if (suggestions.getItem(i).equals("Chilkur, Moinabad\nచిలుకూరు, మొయినాబాద్"))
                chilkur = i;
        assertEquals(14, suggestions.getCount());
        // The user taps the suggestion's row in the drop-down list.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(suggestions);
        box.getOnItemClickListener().onItemClick(dropDown, null, chilkur, chilkur);

        // The title changes only after the sync for the chosen village ends, so both are waited
        // for.
        assertTrue(Phone.runUntil(() -> syncEnded(activity) && Screen.title(activity).equals("Chilkur"), 30));
        assertEquals("Ranga Reddy", Screen.subtitle(activity));
        assertEquals(17.348, activity.getSyncModel().location.latitude, 1e-9);
        // One click switches to Telugu; idle lets the screen redraw before it is read.
        shadowOf(activity).clickMenuItem(R.id.action_language);
        Phone.idle();
        assertEquals("చిలుకూరు", Screen.title(activity));
        assertEquals("రంగారెడ్డి", Screen.subtitle(activity));
    }

    @Test
    public void theLanguageItemTogglesTeluguAndBack() {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);

        shadowOf(activity).clickMenuItem(R.id.action_language);
        Phone.idle();
        assertEquals("హయత్‌నగర్", Screen.title(activity));
        assertEquals("రంగారెడ్డి", Screen.subtitle(activity));
        assertEquals(Arrays.asList("ప్రస్తుతం", "24 గంటలు", "10 రోజులు", "ధోరణులు"), Screen.tabTitles(activity));
        // Index 1 because index 0 of lines is the text above the list.
        assertTrue(Screen.lines(Screen.page(activity, 0)).get(1).startsWith("ఉష్ణోగ్రత | "));
        // The footer shows the Telugu heading, a line break and the translated customMessage.
        assertEquals("సలహా \n" + activity.getTranslatedTextModel().getTranslatedMap().get("customMessage"), Screen.footer(activity));

        // A second click returns to English.
        shadowOf(activity).clickMenuItem(R.id.action_language);
        Phone.idle();
        assertEquals("Hayathnagar", Screen.title(activity));
        assertEquals("Current", Screen.tabTitles(activity).get(0));
        assertTrue(Screen.lines(Screen.page(activity, 0)).get(1).startsWith("Temperature | "));
    }

    @Test
    public void pullingToRefreshWithFreshDataSaysItIsTheLatest() throws Exception {
        MainActivity activity = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);
        SyncModel before = activity.getSyncModel();

        Phone.pullToRefresh(activity);
        // The fix is 0.001 degrees, about 110 m, from the synced place and within twenty minutes,
        // so no request is made: the toast shows and syncTimeMillis stays the same.
        Phone.fix(HAYATHNAGAR_LAT + 0.001, HAYATHNAGAR_LNG);

        assertTrue(Phone.runUntil(() -> syncEnded(activity), 30));
        assertEquals("You already have the latest data", ShadowToast.getTextOfLatestToast());
        assertEquals(before.syncTimeMillis, activity.getSyncModel().syncTimeMillis);
        assertEquals(4, Screen.tabs(activity).getTabCount());
    }

    @Test
    public void aRestartWithoutNetworkShowsTheCachedData() {
        MainActivity synced = syncedAt(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);
        synced.finish();
        Phone.network(false);

        MainActivity restarted = launch();
        // Before any location fix the new activity shows no tabs.
        assertEquals(0, Screen.tabs(restarted).getTabCount());
        Phone.fix(HAYATHNAGAR_LAT, HAYATHNAGAR_LNG);
        // The result of runUntil is not asserted; the asserts below check the outcome.
        Phone.runUntil(() -> syncEnded(restarted), 5);

        // Offline, the sync ends with this toast and the stored data fills the screen with four
        // tabs.
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(SynchronizationService.isSyncRunning);
        assertEquals("Hayathnagar", Screen.title(restarted));
        assertEquals(4, Screen.tabs(restarted).getTabCount());
        assertTrue(Screen.lines(Screen.page(restarted, 0)).get(1).startsWith("Temperature | "));
    }
}
