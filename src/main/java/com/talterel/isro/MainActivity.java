/*
 * Runs the main weather screen: it loads the last synced weather info from the database, shows it
 * in tabs backed by a ViewPager, and starts SynchronizationService with a location taken from
 * LocationUtil, from a search pick, or from the last sync. Results come back two ways: through the
 * WebServiceResultReceiver callback onReceiveResult, and through local broadcasts caught by
 * SyncCompleteBroadcastReceiver. Both paths end in updateComponents, which reloads the database
 * models and rebuilds the action bar, footer, tabs and background. The static models are shared by
 * the data getters and the rebuild. oldSelectedTabPosition carries the wanted tab across each
 * rebuild. The broadcast receiver is registered in onCreate, dropped in onStop and put back in
 * onStart. The result receiver is created in the first onPostResume, before location is requested,
 * so the service intents carry it.
 */
package com.talterel.isro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.talterel.isro.adapter.ViewPagerAdapter;
import com.talterel.isro.datamodel.LocationHierarchy;
import com.talterel.isro.db.DBHelper;
import com.talterel.isro.model.DataModel;
import com.talterel.isro.model.ForecastModel;
import com.talterel.isro.model.SearchModel;
import com.talterel.isro.model.SyncModel;
import com.talterel.isro.model.TranslatedTextModel;
import com.talterel.isro.model.TrendsModel;
import com.talterel.isro.synchronization.AlarmHelper;
import com.talterel.isro.synchronization.SynchronizationService;
import com.talterel.isro.ui.BaseActivity;
import com.talterel.isro.util.CollectionUtils;
import com.talterel.isro.util.Constants;
import com.talterel.isro.util.LanguageConverter;
import com.talterel.isro.util.LocationUtil;
import com.talterel.isro.util.NetUtils;
import com.talterel.isro.util.PermissionUtils;
import com.talterel.isro.util.Utils;
import com.talterel.isro.webservice.ResponseError;
import com.talterel.isro.webservice.WebServiceResultReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main activity of the application. It shows the weather data
 * in tabs.
 * Also contain a swipe layout to refresh data manually,
 * A progress dialog to wait for service call.
 */

public class MainActivity extends BaseActivity implements WebServiceResultReceiver.Receiver {

    // Database Helper class object
    private static DBHelper dbHelper;

    // Sync data models
    private static SyncModel syncModel;
    /**
     * Translated strings read from the database by updateTranslatedText. They are used by the
     * footer and by the Telugu action bar titles, so updateComponents reloads them before either
     * is built.
     */
    private static TranslatedTextModel translatedTextModel;

    // Static search model list
    private static List<SearchModel> searchModelList;

    /**
     * Maps each suggestion string (location label, newline, translated label) to its LatLng so the
     * search click handler can turn the picked text back into a position. buildLocAdapter only
     * adds entries and never clears them, so keys from earlier lists stay.
     */
    private static Map<String, LatLng> searchModelMap;

    // Sync complete broadcast receiver
    private SyncCompleteBroadcastReceiver handleSyncReceiver;

    // Activity context
    private Context context;

    // WebService Result receiver
    private WebServiceResultReceiver receiver;

    // Old and new selected tab
    private int oldSelectedTabPosition;
    /**
     * The tab chosen by the user, set in onTabSelected. Before a sync or a language change it is
     * copied into oldSelectedTabPosition, so the rebuild reopens the same tab. It stays -1 until a
     * tab is selected.
     */
    private int selectedTabPosition;

    // Whether the broadcast receiver was
    // unregistered in onStop
    private boolean isUnRegister;

    // To check Whether Activity onPause
    // was called or not
    private boolean isActivityPaused = false;

    /**
     * Becomes true once a sync result, stop broadcast or failure has arrived. While it is false,
     * onPostResume shows the progress dialog again. While it is true, the location callback shows
     * the swipe spinner instead, and a resume after a pause rebuilds the screen.
     */
    private boolean isStopProgressDialog = false;

    /**
     * Set for each fresh creation and cleared at the end of the first onPostResume, so the result
     * receiver setup, the location request and the first progress dialog run once per creation.
     */
    private boolean isActivityCreatedFromStart = false;

    /**
     * Common View group for all views in this layout
     */
    private LinearLayout linearLayout;

    /**
     * A view to display the tabs and to
     * fetch the title of the tabs
     */
    private TabLayout tabLayout;

    /**
     * A Swipe layout to refresh manually
     * current day's weather data
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A no data flag to check whether api returned data or not
     * This data is used to select the background image of the screen
     */
    private boolean noData;

    /**
     * A ViewPager in which tabs and their
     * respective page data is there
     */
    private ViewPager viewPager;

    /**
     * A progress dialog to wait for service call
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the search MenuItem, not a SearchView, and is null until onCreateOptionsMenu runs;
     * buildLocAdapter does nothing while it is null.
     */
    private MenuItem searchView;

    /**
     * Controls whether the language menu item is visible. It is false while the search box is
     * expanded.
     */
    private boolean mShowMenuItems = true;

    /**
     * The current language code. onOptionsItemSelected and getHierarchyString overwrite it.
     */
    private String language;

    /**
     * Built lazily by setLocationUtil and shared by initLocation, the permission result and the
     * settings result callbacks.
     */
    private LocationUtil locationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever the language update changes is already in place
        // when the layout is inflated.
        if (!isUpdateLang) {
            updateLang();
        }
        setContentView(R.layout.activity_main);
        initializeComponents();
    }

    /**
     * To initialize subclass components
     */
    private void initializeComponents() {
        context = this;
        // -1 means no tab has been chosen, and updateComponents then opens tab 0.
        oldSelectedTabPosition = -1;
        selectedTabPosition = -1;
        isStopProgressDialog = false;
        // Tells onPostResume that this is a fresh start, so it creates the result receiver and
        // requests location.
        isActivityCreatedFromStart = true;

        linearLayout = (LinearLayout) findViewById(R.id.activity_main);

        // Starts empty. updateLocationData fills it at the end of this method and again when the
        // service reports result code 1.
        searchModelList = new ArrayList<>();

        // Set the alarm to start synchronization service
        AlarmHelper.scheduleAlarm(context);

        // The action bar starts in the same state updateSyncView uses when no location hierarchy
        // is synced.
        updateActionBar(context, false, true);

        // Initialize Database Helper
        dbHelper = ((ISROApp) getApplicationContext()).getDatabaseHelper();

        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // A pull shows the spinner, then after 100 ms broadcasts app_loc_req_start. The broadcast
        // receiver turns that into initLocation, so a manual refresh looks up the location again
        // and then syncs.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorRefresh);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Start the initialization again
                        // for swipe refresh
                        if (context != null)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.action.main.app_loc_req_start"));
                    }
                }, 100);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);

        // Number of offscreen pages to keep loaded
        viewPager.setOffscreenPageLimit(4);

        // Enables the pull-to-refresh gesture only when the current page is scrolled to its top,
        // so a pull inside a scrolled page scrolls it instead of refreshing. The child is looked
        // up by the current page index. The state is left alone during a refresh so a running
        // refresh keeps its gesture state.
        viewPager.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (!swipeRefreshLayout.isRefreshing()) {
                            if (viewPager.getChildAt(viewPager.getCurrentItem()) != null && viewPager.getChildAt(viewPager.getCurrentItem()).getScrollY() == 0)
                                swipeRefreshLayout.setEnabled(true);
                            else
                                swipeRefreshLayout.setEnabled(false);
                        }
                    }
                });

        // Add page change listener ot it
        // to select the tab appropriately
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with a swipe. A page index with no matching tab
                // falls back to tab 0, and the chosen position is remembered for the next rebuild.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab == null)
                    tab = tabLayout.getTabAt(0);

                if (tab != null) {
                    tab.select();
                    viewPager.scrollTo(0, 0);
                    oldSelectedTabPosition = tab.getPosition();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Add tab change listener to it
        // to load current page into view
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps drive the pager, and together with the page listener above they keep
                // tab and page in sync in both directions.
                selectedTabPosition = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Records the tab being left. updateComponents overwrites this while rebuilding
                // and then puts back its saved copy.
                oldSelectedTabPosition = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A null result means nothing has ever been synced. noData then picks the no-data
        // background and blocks search while the first sync runs.
        syncModel = dbHelper.getWeatherDataSyncInfo();
        if (syncModel == null) {
            noData = true;
        }

        // Chosen once noData is set, so a first launch shows the no-data background.
        updateBackground();

        // Registered before any sync can start, so finish, stop and error broadcasts are not
        // missed.
        registerReceiver();

        // Loads the search locations from the database so the first expansion of the search box
        // has suggestions.
        updateLocationData();

        // Reports this screen to the analytics tracker under a fixed screen name.
        Utils.setAnalyticTracker(this, "Weather Data Listing");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate already registers and schedules, so this puts back only what onStop took away.
        if (isUnRegister) {
            registerReceiver();
            AlarmHelper.scheduleAlarm(context);
            isUnRegister = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the tab positions and flags that onRestoreInstanceState reads back when the
        // activity is recreated.
        super.onSaveInstanceState(outState);

        outState.putInt("oldSelectedTabPosition", oldSelectedTabPosition);
        outState.putInt("selectedTabPosition", selectedTabPosition);
        outState.putBoolean("isStopProgressDialog", isStopProgressDialog);
        outState.putBoolean("noData", noData);
        outState.putBoolean("unRegister", isUnRegister);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called after onCreate and onStart, so these values replace the fresh ones set by
        // initializeComponents. The default for isStopProgressDialog is true, so a missing key
        // does not bring the progress dialog back.
        super.onRestoreInstanceState(savedInstanceState);

        oldSelectedTabPosition = savedInstanceState.getInt("oldSelectedTabPosition", -1);
        selectedTabPosition = savedInstanceState.getInt("selectedTabPosition", -1);
        isStopProgressDialog = savedInstanceState.getBoolean("isStopProgressDialog", true);
        noData = savedInstanceState.getBoolean("noData", false);
        isUnRegister = savedInstanceState.getBoolean("unRegister", false);
    }

    /**
     * Builds locationUtil if needed and asks it to handle permissions and start location. The
     * outcome arrives later in the listener built by setLocationUtil.
     */
    private void initLocation() {
        setLocationUtil();
        locationUtil.handlePermissionAndStartLocation();
    }

    private void setLocationUtil() {
        if (locationUtil == null)
            locationUtil = new LocationUtil(this, new LocationUtil.LocationUpdateListener() {
                @Override
                public void onLocationUpdated(Location location, int locUpdatedFlag) {
                    // A null location is treated the same as a failed update.
                    if (location == null)
                        onLocationUpdateFailed();
                    else {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (NetUtils.isNetworkAvailable(context)) {
                            // After the first load has finished, a new location shows the swipe
                            // spinner instead of the progress dialog.
                            if (isStopProgressDialog && swipeRefreshLayout != null) {
                                if (!swipeRefreshLayout.isRefreshing())
                                    swipeRefreshLayout.setRefreshing(true);
                            }
                            // Any flag other than -1 shows the location-updated toast.
                            if (locUpdatedFlag != -1)
                                Toast.makeText(context, context.getString(R.string.location_updated), Toast.LENGTH_SHORT).show();
                            // Does nothing if a sync is already running.
                            startSyncService(latLng);
                        } else {
                            // Without a network, the stop broadcast makes the receiver rebuild the
                            // screen from what is already in the database.
                            Toast.makeText(context, R.string.msg_sync_internet_not_available, Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.action.main.app_sync_stopped"));
                        }
                    }
                }

                @Override
                public void onLocationUpdateFailed() {
                    // Keeps the current tab, clears the service's running flag and rebuilds from
                    // cached data. It then asks the service for location data, so the search list
                    // can still be filled when no position is known.
                    oldSelectedTabPosition = selectedTabPosition;
                    SynchronizationService.isSyncRunning = false;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.action.main.app_sync_stopped"));
                    startSyncServiceForLocationData();
                }
            });
    }

    private void showProgressDialog() {
        // A new dialog is created only when none is showing, so repeated resumes do not stack
        // dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait));
            progressDialog.show();
        }
    }

    /**
     * Picks one of four backgrounds from Utils.isDay and noData. For example, night with no synced
     * data gives night_no_data.
     */
    private void updateBackground() {
        if (Utils.isDay()) {
            if (noData)
                linearLayout.setBackgroundResource(R.drawable.day_no_data);
            else
                linearLayout.setBackgroundResource(R.drawable.day_bg);
        } else {
            if (noData)
                linearLayout.setBackgroundResource(R.drawable.night_no_data);
            else
                linearLayout.setBackgroundResource(R.drawable.night_bg);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so that each supportInvalidateOptionsMenu call does
        // not add duplicate items.
        if (menu != null) {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_main, menu);
            searchView = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchViewBox = (SearchView) searchView.getActionView();
            searchViewBox.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            MenuItemCompat.setOnActionExpandListener(searchView, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    boolean result = true;
                    // Refuses to expand search while the first sync is still running with no data
                    // yet. Otherwise it hides the language item and rebuilds the suggestions from
                    // the current searchModelList.
                    if (SynchronizationService.isSyncRunning && noData)
                        result = false;
                    else {
                        hideMenuItems();
                        buildLocAdapter();
                    }
                    return result;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // On collapse it shows the language item again and rebuilds the suggestions,
                    // picking up any locations loaded while the box was open.
                    showMenuItems();
                    buildLocAdapter();
                    return true;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_language:
                // Ignored while a refresh is running. The language toggles en to te and te to en,
                // and any other value goes to te. The choice is stored under "lang" in the default
                // preferences and applied. The current tab is remembered, then the menu and screen
                // are rebuilt, so a user on tab 1 who switches to Telugu stays on tab 1.
                if (!swipeRefreshLayout.isRefreshing()) {
                    String lang = Utils.getLanguage(context);
                    switch (lang) {
                        case "en":
                            language = "te";
                            break;
                        case "te":
                            language = "en";
                            break;
                        default:
                            language = "te";
                            break;
                    }
                    SharedPreferences defPre = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    defPre.edit().putString("lang", language).apply();
                    updateLang(language);
                    oldSelectedTabPosition = selectedTabPosition;
                    supportInvalidateOptionsMenu();
                    updateComponents();
                }
                break;
        }
        return false;
    }

    private void hideMenuItems() {
        mShowMenuItems = false;
        supportInvalidateOptionsMenu();  // Triggers "onPrepareOptionsMenu" again
    }

    private void showMenuItems() {
        mShowMenuItems = true;
        supportInvalidateOptionsMenu();  // Triggers "onPrepareOptionsMenu" again
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidate and hides the language item while search is expanded.
        menu.findItem(R.id.action_language).setVisible(mShowMenuItems);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Updates the footer message
     * according to the synchronized data
     */
    public void updateFooter() {
        // Builds the footer text with LanguageConverter from the translated and synced models and
        // renders it as HTML, using the flags overload on Android N and later. A custom colour
        // that fails to parse is caught and printed, and the previous background is kept. With
        // nothing synced the footer becomes INVISIBLE, so it still keeps its space in the layout.
        TextView footerView = (TextView) findViewById(R.id.cm_message);
        if (syncModel != null) {
            String source = LanguageConverter.convert(context, translatedTextModel, syncModel);

            footerView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.cm_image, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                footerView.setText(Html.fromHtml(source, 0));
            } else {
                footerView.setText(Html.fromHtml(source));
            }
            try {
                if (!Utils.verifyNullability(syncModel.customMsgColor))
                    footerView.setBackgroundColor(Color.parseColor(syncModel.customMsgColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            footerView.setVisibility(View.VISIBLE);
        } else
            footerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates the view components
     * and corresponding adapter data
     */
    private void updateComponents() {
        // The order matters. Translated text is loaded first because getHierarchyString reads it,
        // and updateSyncView reloads syncModel before the footer and the tabs below use it.
        updateTranslatedText();

        updateSyncView();

        stopRefreshing();

        updateFooter();

        Utils.dismissProgressDialog(progressDialog);

        // If data is not synced
        // then disable the viewpager
        if (syncModel == null) {
            // With no synced data the tabs are removed, the pager is hidden and noData is set, so
            // the background below switches to the no-data image.
            tabLayout.removeAllTabs();

            viewPager.setVisibility(View.GONE);

            noData = true;
        } else {
            // Removing, adding and selecting tabs and setting the adapter fire the tab and page
            // listeners, which overwrite oldSelectedTabPosition. The wanted tab is kept in temp
            // and put back below. For example, a user on tab 2 who toggles language sets
            // oldSelectedTabPosition to 2 in onOptionsItemSelected, and the rebuilt pager opens on
            // tab 2 again.
            int temp = oldSelectedTabPosition;
            oldSelectedTabPosition = 0;
            noData = false;
            tabLayout.removeAllTabs();

            // Tab titles come from a resource array, and the adapter is given the same count, so
            // pages and tabs line up.
            String[] tabs = getResources().getStringArray(R.array.tabs_array);
            for (String tab : tabs) {
                tabLayout.addTab(tabLayout.newTab().setText(tab));
            }

            // Creating the pager adapter
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            viewPager.setVisibility(View.VISIBLE);
            oldSelectedTabPosition = temp;
            TabLayout.Tab tab;
            // -1 means no tab has been chosen yet, so the first tab is used. An index past the
            // last tab gives a null tab, and the pager is then hidden.
            if (oldSelectedTabPosition != -1) {
                tab = tabLayout.getTabAt(oldSelectedTabPosition);
            } else {
                tab = tabLayout.getTabAt(0);
            }

            if (tab != null) {
                tab.select();
                viewPager.setCurrentItem(tab.getPosition());
            } else {
                viewPager.setVisibility(View.GONE);
            }
        }

        updateBackground();
    }

    public void updateSyncModel() {
        syncModel = dbHelper.getWeatherDataSyncInfo();
    }

    public void updateTranslatedText() {
        translatedTextModel = dbHelper.getTranslatedData();
    }

    public TranslatedTextModel getTranslatedTextModel() {
        return translatedTextModel;
    }

    private void updateSyncView() {
        // Reloads syncModel from the database. The action bar then shows the village and district,
        // each word capitalised, or falls back to the plain action bar when no hierarchy exists.
        updateSyncModel();
        if (syncModel != null && syncModel.locationHierarchy != null)
            updateActionBar(context,
                    Utils.capsAllWords(getHierarchyString(syncModel.locationHierarchy, "title")),
                    Utils.capsAllWords(getHierarchyString(syncModel.locationHierarchy, "subTitle")));
        else
            updateActionBar(context, false, true);
    }

    private void buildLocAdapter() {
        if (searchView != null) {
            // search_src_text is the id of the text field inside the support SearchView, which
            // accepts an adapter for suggestions.
            final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)
                    searchView.getActionView().findViewById(R.id.search_src_text);

            if (searchModelList == null)
                searchModelList = new ArrayList<>();

            if (searchModelMap == null)
                searchModelMap = new HashMap<>();

            //create a String Array for AutoCompleteTextView
            List<String> locations = new ArrayList<>();

            for (SearchModel searchModel : searchModelList) {
                // The display string is the location label, a newline, then the translated label.
                // The same string is the key into searchModelMap, so the click handler below can
                // find its LatLng. Two entries with identical text share one key, and the later
                // LatLng wins.
                locations.add(searchModel.getLocLabel().concat("\n").concat(searchModel.getTranslatedLabel()));
                searchModelMap.put(searchModel.getLocLabel().concat("\n").concat(searchModel.getTranslatedLabel()), searchModel.getLocation());
            }

            ArrayAdapter<String> adapter
                    = new ArrayAdapter<>
                    (this, R.layout.location_textview, locations);

            //binds the @adapter to the @searchAutoComplete
            searchAutoComplete.setAdapter(adapter);

            // Suggestions appear after a single typed character.
            searchAutoComplete.setThreshold(1);

            searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked text is the key built above, so the map gives back that entry's
                    // LatLng. The search box is then collapsed and a sync is started for that
                    // named location with the spinner showing.
                    String locName = parent.getItemAtPosition(position).toString();
                    LatLng location = searchModelMap.get(locName);

                    //Hide the soft keyboard
                    Utils.hideSoftKeyboard(MainActivity.this);

                    //stop autocomplete as it collapses the view
                    searchView.collapseActionView();
                    searchAutoComplete.clearFocus();

                    swipeRefreshLayout.setRefreshing(true);
                    startSyncService(locName, location);
                }
            });
        }
    }

    /**
     * To get the action bar title or subtitle
     * from the location hierarchy
     */
    private String getHierarchyString(LocationHierarchy locationHierarchy, String flag) {
        // Returns "" when the wanted field is blank or fails Utils.verifyNullability, and for any
        // flag other than "title" or "subTitle". For Telugu it prefers the translated
        // "locationName" or "districtName" and falls back to the raw value. For example, in te
        // with village "X" and a translated locationName "Y", the result is "Y".
        String hierarchyText = "";
        // Reads the current language on each call, so the titles follow a language change made
        // just before a rebuild.
        language = Utils.getLanguage(context);

        switch (flag) {
            case "title":
                if (!Utils.verifyNullability(locationHierarchy.village) && !TextUtils.isEmpty(locationHierarchy.village)) {
                    if (language != null && language.equals("te")) {
                        if (translatedTextModel != null && translatedTextModel.getTranslatedMap() != null && !Utils.verifyNullability(translatedTextModel.getTranslatedMap().get("locationName")))
                            hierarchyText = translatedTextModel.getTranslatedMap().get("locationName");
                        else
                            hierarchyText = locationHierarchy.village;
                    } else {
                        hierarchyText = locationHierarchy.village;
                    }
                }
                break;
            case "subTitle":
                if (!Utils.verifyNullability(locationHierarchy.distName) && !TextUtils.isEmpty(locationHierarchy.distName)) {
                    if (language != null && language.equals("te")) {
                        if (translatedTextModel != null && translatedTextModel.getTranslatedMap() != null && !Utils.verifyNullability(translatedTextModel.getTranslatedMap().get("districtName")))
                            hierarchyText = translatedTextModel.getTranslatedMap().get("districtName");
                        else
                            hierarchyText = locationHierarchy.distName;
                    } else {
                        hierarchyText = locationHierarchy.distName;
                    }
                }
                break;
        }
        return hierarchyText;
    }

    /**
     * To return sync data
     */
    public SyncModel getSyncModel() {
        return syncModel;
    }

    /**
     * To return current weather data
     */
    public List<DataModel> getCurrentModel() {
        // Each data getter reads the database, sorts through CollectionUtils and returns an empty
        // list on SQLException, so a caller gets an empty list instead of an exception.
        List<DataModel> currentModelList;
        try {
            currentModelList = CollectionUtils.sortInOrderCurrentWeatherData(dbHelper.getCurrentWeatherData());
        } catch (SQLException e) {
            currentModelList = new ArrayList<>();
        }

        return currentModelList;
    }

    /**
     * To return all forecast data
     */
    public List<ForecastModel> getForecastModel(String day) {
        List<ForecastModel> forecastModelList;
        try {
            forecastModelList = CollectionUtils.sortInOrderForecastData(dbHelper.getForecastData(day));
        } catch (SQLException e) {
            forecastModelList = new ArrayList<>();
        }

        return forecastModelList;
    }

    /**
     * To return all trends data
     */
    public List<TrendsModel> getTrendsModel() {
        List<TrendsModel> trendsModelList;

        try {
            trendsModelList = CollectionUtils.sortInOrderTrendsData(dbHelper.getTrendsData());
        } catch (SQLException e) {
            trendsModelList = new ArrayList<>();
        }

        return trendsModelList;
    }

    /**
     * To return labels tagged to forecast images
     */
    public Map<String, DataModel> getForecastImageLabels(String day) {
        // Label lookup by key needs no order, so this result is not sorted, and it falls back to
        // an empty map on SQLException.
        Map<String, DataModel> forecastImageLabels;
        try {
            forecastImageLabels = dbHelper.getForecastImageLabels(day);
        } catch (SQLException e) {
            forecastImageLabels = new HashMap<>();
        }

        return forecastImageLabels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the answer from the location-settings request. Any result other than RESULT_OK
        // is reported to locationUtil.
        switch (requestCode) {
            case LocationUtil.REQUEST_CHECK_SETTINGS:
                // Any result other than RESULT_OK is reported to locationUtil.
                if (resultCode != Activity.RESULT_OK) {
                    locationUtil.locationNotEnabled();
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Makes sure locationUtil exists before it is handed to PermissionUtils.
        setLocationUtil();
        PermissionUtils.handlePermissionResult(MainActivity.this, locationUtil, requestCode, permissions, grantResults);
    }

    /**
     * Returns a fixed order from Constants, not data from the database.
     */
    public List<String> getWeatherDataOrder() {
        return Constants.FORECAST_WEATHER_DATA_ORDER;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 0 marks the sync as done and stops the spinner. Code 1 reloads the search
        // locations. Code -1 passes any responseError to updateFailedData and marks the sync as
        // done. Other codes are ignored.
        switch (resultCode) {
            case 0:
                isStopProgressDialog = true;
                stopRefreshing();
                break;
            case 1:
                updateLocationData();
                break;
            case -1:
                if (resultData.getSerializable("responseError") != null)
                    updateFailedData((ResponseError) resultData.getSerializable("responseError"));

                isStopProgressDialog = true;
                break;
        }
    }

    private void stopRefreshing() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * To start synchronization service to fetch current data
     * weather data api used
     *
     * @param location - Latitude and longitude of current location
     */
    private void startSyncService(String locName, LatLng location) {
        // Skipped while a sync is running. The current tab is remembered for the rebuild, and the
        // intent carries the receiver, the location and the name. The receiver is null until the
        // first onPostResume creates it.
        if (!SynchronizationService.isSyncRunning) {
            oldSelectedTabPosition = selectedTabPosition;
            Intent intentService = new Intent(this, SynchronizationService.class);
            intentService.putExtra("isStartedForWeatherData", true);
            intentService.putExtra("receiver", receiver);
            intentService.putExtra("location", location);
            intentService.putExtra("locationName", locName);
            startService(intentService);
        }
    }

    /**
     * Same as the named variant but without a location name; it is used for positions that come
     * from LocationUtil.
     */
    private void startSyncService(LatLng location) {
        if (!SynchronizationService.isSyncRunning) {
            oldSelectedTabPosition = selectedTabPosition;
            Intent intentService = new Intent(this, SynchronizationService.class);
            intentService.putExtra("isStartedForWeatherData", true);
            intentService.putExtra("receiver", receiver);
            intentService.putExtra("location", location);
            startService(intentService);
        }
    }

    /**
     * To start synchronization service to fetch current data
     * weather data api used, for the last synchronized location
     */
    private void startSyncService() {
        // Check if the sync process is running in the background or not
        if (!SynchronizationService.isSyncRunning) {
            // Resyncs the last synced location, read fresh from the database. It does nothing if
            // nothing has ever been synced.
            updateSyncModel();
            if (syncModel != null) {
                swipeRefreshLayout.setRefreshing(true);
                oldSelectedTabPosition = selectedTabPosition;
                Intent intentService = new Intent(this, SynchronizationService.class);
                intentService.putExtra("isStartedForWeatherData", true);
                intentService.putExtra("receiver", receiver);
                intentService.putExtra("location", syncModel.location);
                startService(intentService);
            }
        }
    }

    /**
     * To start synchronization service to get all the location data
     */
    private void startSyncServiceForLocationData() {
        // Unlike the weather sync starters, this one does not check isSyncRunning before starting
        // the service.
        Intent intentService = new Intent(this, SynchronizationService.class);
        intentService.putExtra("isStartedForLocationData", true);
        intentService.putExtra("receiver", receiver);
        startService(intentService);
    }

    /**
     * To initialize result receiver from service
     */
    private void registerResultReceiver() {
        // Created only once. The Handler is built on the main thread, so onReceiveResult runs
        // there and may touch views.
        if (receiver == null) {
            receiver = new WebServiceResultReceiver(new Handler());
            receiver.setReceiver(this);
        }
    }

    /**
     * To register synchronization finish broadcast
     * action from service
     */
    private void registerReceiver() {
        // Each call makes a new receiver instance, and onStop unregisters whichever one is
        // current. All four actions go to the same receiver.
        handleSyncReceiver = new SyncCompleteBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.main.app_sync_finished");
        intentFilter.addAction("com.action.main.app_sync_stopped");
        intentFilter.addAction("com.action.main.app_loc_req_start");
        intentFilter.addAction("com.action.main.app_sync_error");
        LocalBroadcastManager.getInstance(this).registerReceiver(handleSyncReceiver, intentFilter);
    }

    @Override
    protected void onPostResume() {
        // On the first resume it creates the result receiver before initLocation so the sync
        // intents carry it, then shows the dialog. Later resumes show the dialog only while a sync
        // is unfinished. After a pause, once the sync has ended and no refresh is running, the
        // screen is rebuilt from the database.
        super.onPostResume();

        // Call to start synchronization service
        if (isActivityCreatedFromStart) {
            registerResultReceiver();
            initLocation();
            showProgressDialog();
        } else if (!isStopProgressDialog)
            showProgressDialog();

        if (isActivityPaused && isStopProgressDialog && !swipeRefreshLayout.isRefreshing()) {
            updateComponents();
        }

        isActivityPaused = false;
        isActivityCreatedFromStart = false;
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed here, and onPostResume decides whether to show it again.
        isActivityPaused = true;
        Utils.dismissProgressDialog(progressDialog);
        Utils.dismissAlertDialog();
        Utils.hideSoftKeyboard(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Everything undone here is restored by onStart through the isUnRegister flag.
        super.onStop();

        // Sets the flag so that the broadcast
        // is registered again in onStart
        isUnRegister = true;

        // unregister the synchronization
        // finished broadcast
        LocalBroadcastManager.getInstance(this).unregisterReceiver(handleSyncReceiver);
        // Stop location updates, if registered
        locationUtil.stopLocationUpdates();

        // Stop the scheduled alarm
        AlarmHelper.stopScheduledAlarm(context);
    }

    /**
     * To broadcast receiver class
     * to receive synchronization complete
     * action
     */
    public class SyncCompleteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // app_loc_req_start restarts the location lookup. The finished, stopped and error
            // actions all mark the sync as done and rebuild the screen from the database.
            if (intent.getAction().equals("com.action.main.app_loc_req_start")) {
                Log.i("Req Loc", "start");
                initLocation();
            } else if (intent.getAction().equals("com.action.main.app_sync_finished")) {
                Log.i("Received", "Data");
                isStopProgressDialog = true;
                updateComponents();
            } else if (intent.getAction().equals("com.action.main.app_sync_stopped")) {
                Log.i("App Sync", "stopped");
                isStopProgressDialog = true;
                updateComponents();
            } else if (intent.getAction().equals("com.action.main.app_sync_error")) {
                Log.i("Sync Error", "stop");
                isStopProgressDialog = true;
                updateComponents();
            }
        }
    }

    private void updateLocationData() {
        // Replaces the search list with the sorted database data. buildLocAdapter picks it up the
        // next time the search box expands or collapses.
        searchModelList = CollectionUtils.sortInOrderSearchModel(dbHelper.getLocationData());
    }

    private void updateFailedData(ResponseError responseError) {
        // For status 400 with no data yet, it stops the spinner and reports that the location is
        // outside the boundary. For 400 with data, it resyncs the last location. For 404 it shows
        // the response body in an alert. Other codes are ignored.
        switch (responseError.statusCode) {
            case 400:
                if (noData) {
                    stopRefreshing();
                    Toast.makeText(context, context.getString(R.string.outside_boundary), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.refreshing_current_data), Toast.LENGTH_LONG).show();
                    startSyncService();
                }
                break;
            case 404:
                Utils.displayAlertDialog(context, context.getString(R.string.app_name), responseError.body, context.getString(R.string.ok), false, "", null);
                break;
            default:
                break;
        }
    }
}
