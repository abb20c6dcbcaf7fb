/*
 * Shows the home screen of a radio app. It displays a grid of categories fetched from the API, and
 * tapping a category swaps it for a grid of that category's stations; the screen also has a
 * now-playing bar, a navigation drawer, a search box, a banner ad and an exit dialog. Lists are
 * fetched with AsyncHttpClient and parsed with Gson. Each adapter shares its visible list with an
 * activity field and keeps a private snapshot for search, so click positions index the filtered
 * rows. Playback runs through static PlaybackState fields and through action intents to
 * RadiophonyService and BackgroundService, and a receiver registered in onResume toggles play and
 * pause. onCreate must bind views before the setup steps that use them, and onDestroy stops
 * playback and clears its notification.
 */
package com.normerio.radiousa.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;
import com.normerio.radiousa.model.Category;
import com.normerio.radiousa.model.Model_Stations;
import com.normerio.radiousa.services.RadiophonyService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import app.core.runtime.support.media.common.util.AppBootstrap;
import app.core.runtime.support.media.common.util.AdRequestFactory;
import app.core.runtime.support.media.common.util.Call;
import app.core.runtime.support.media.common.util.BaseActivity;
import app.core.runtime.support.media.common.util.InterstitialManager;
import app.core.runtime.support.media.common.util.ApiConfig;
import app.core.runtime.support.media.common.util.DialogBuilder;
import app.core.runtime.support.media.common.util.ApiClient;
import app.core.runtime.support.media.common.util.DrawerToggle;
import app.core.runtime.support.media.common.util.LocalBroadcaster;
import app.core.runtime.support.media.common.util.BackgroundService;
import app.core.runtime.support.media.common.util.PlaybackState;
import app.core.runtime.support.media.common.util.SleepTimer;
import app.core.runtime.support.media.common.util.MenuHelper;
import app.core.runtime.support.media.common.util.ConsentLoader;
import app.core.runtime.support.media.common.util.PrefsHelper;
import app.core.runtime.support.media.common.util.ConsentCallback;
import app.core.runtime.support.media.common.util.FavouritesStore;
import app.core.runtime.support.media.common.util.Response;
import app.core.runtime.support.media.common.util.Session;
import app.core.runtime.support.media.common.util.ConfigReader;
import app.core.runtime.support.media.common.util.Callback;

/**
 * Acts as its own click listener for drawer rows (onItemClick) and the go button (onClick). The
 * drawer, station and category adapters are inner classes, so they read and write the activity's
 * lists and views directly.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public DrawerToggle drawerToggle;
    /**
     * Set by registerPlayPauseReceiver and cleared by unregisterPlayPauseReceiver, which only
     * unregisters when this field is non-null.
     */
    public PlayPauseReceiver playPauseReceiver;
    public RadiophonyService radiophonyService;

    public RecyclerView stationList;
    /**
     * Holds the stations of the last loaded category. The station adapter uses this same list
     * object as its visible list, so search filtering rewrites it in place.
     */
    public List<Model_Stations> stations;
    /**
     * These are static, so they point at the views of the most recently created HomeActivity;
     * bindViews reassigns them on each onCreate.
     */
    public static TextView stationNameText;
    public static TextView artistText;
    public static ImageView nowPlayingImage;
    public ImageView goButton;
    public FrameLayout nowPlayingLayout;
    public StationAdapter stationAdapter;
    public CategoryAdapter categoryAdapter;
    /**
     * This is the same list object as the category adapter's visible list; loadCategories appends
     * the parsed categories to it.
     */
    public List<Category> categories;
    public RecyclerView categoryList;
    public ExitReceiver exitReceiver;
    /**
     * Used as the intent action the exit receiver is registered for on the local broadcaster in
     * onResume.
     */
    public static String sourceTag = "home";

    /**
     * Time of the latest station tap in milliseconds. It is compared against the next-tap time
     * stored in PrefsHelper.
     */
    public long lastClickTime = 0;
    /**
     * The station tap test is an OR of this flag and the next-tap time check, so while this is
     * true a tap always proceeds.
     */
    public boolean allowInterstitial = true;

    // Banner ad fields
    public AdView adView;
    public FrameLayout adContainer;

    // In-App Review
    public ReviewManager reviewManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // The ad request factory and interstitial manager are set up before the views are bound,
        // because setupAds builds its request from the factory and station taps show ads through
        // the manager.
        AdRequestFactory.initialize(this);
        InterstitialManager.getInstance().attach(this);

        AppBootstrap.init();

        Session.configure(new Session.Options(4, 40));

        FirebaseApp.getApps(HomeActivity.this);
        FirebaseAnalytics.getInstance(HomeActivity.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.analytics_item_id_1));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.analytics_item_name_1));
        // Logs one SELECT_CONTENT event per creation, with the two analytics strings as item id
        // and item name.
        AppController.getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        AppController.getAnalytics().setAnalyticsCollectionEnabled(true);
        // Firebase takes this value in milliseconds, so 1000000 is 1000 seconds, about 16.7
        // minutes of inactivity before a session ends.
        AppController.getAnalytics().setSessionTimeoutDuration(1000000);

        // The order matters. bindViews fills the fields the later steps dereference, and
        // setupDrawer needs toolbar and drawerLayout. setupLayoutManagers runs before
        // loadCategories so the grid has a layout manager when the asynchronous response attaches
        // its adapter.
        bindViews();
        setupToolbar();
        setupDrawer();
        setupAds();
        setupConsent();
        bindRadioService();
        setupLayoutManagers();
        loadCategories();
    }

    public void bindViews() {
        // Initialize ReviewManager
        reviewManager = ReviewManagerFactory.create(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        stationList = findViewById(R.id.recyclerview);
        // The station grid starts hidden, so the category grid is shown first. The two empty lists
        // below are filled later by the loaders and shared with the adapters.
        stationList.setVisibility(View.GONE);
        categoryList = (RecyclerView) findViewById(R.id.recCategory);
        stations = new ArrayList<>();
        categories = new ArrayList<>();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        drawerList = (ListView) findViewById(R.id.lv_drawer);
        nowPlayingImage = (ImageView) findViewById(R.id.iv_now_playing);
        nowPlayingLayout = (FrameLayout) findViewById(R.id.relative);
        stationNameText = (TextView) findViewById(R.id.tv_station_name);
        artistText = (TextView) findViewById(R.id.tv_artist);
        goButton = (ImageView) findViewById(R.id.iv_go);
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    // Request In-App Review, falling back to the store page
    public void requestReview() {
        com.google.android.play.core.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // On success the in-app review flow is launched and its completion is ignored. On failure
        // the store listing is opened instead.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(done -> {});
            } else {
                String pkg = getPackageName();
                // A market: URI needs a store app to handle it. When none is installed,
                // startActivity throws ActivityNotFoundException and the https listing is opened
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkg)));
                } catch (android.content.ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                }
            }
        });
    }

    /**
     * This is the drawer's rate entry, and it delegates entirely to requestReview.
     */
    public void rateApp() {
        requestReview();
    }

    // Compute adaptive ad size
    public final AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        int adWidthPixels = outMetrics.widthPixels;
        // Converts the window width to dp for the adaptive banner. For example, 1080 px at density
        // 2.75 gives 392.7, which is truncated to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Two-column staggered grids for stations and categories
    public void setupLayoutManagers() {
        try {
            // Both lists use two-column vertical staggered grids.
            StaggeredGridLayoutManager categoryLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
            StaggeredGridLayoutManager stationLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
            stationList.setLayoutManager(stationLayoutManager);
            categoryList.setLayoutManager(categoryLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showExitDialog() {
        try {
            // The dialog uses R.layout.dialog, has no title and cannot be dismissed by touching
            // outside it. Any exception during setup is printed rather than thrown.
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog);
            RelativeLayout relative = (RelativeLayout) dialog.findViewById(R.id.relative);
            TextView tvYes = (TextView) dialog.findViewById(R.id.tv_yes);
            TextView tvNo = (TextView) dialog.findViewById(R.id.tv_no);
            dialog.show();

            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shuts down in the same order used elsewhere in the activity. It stops
                    // RadiophonyService, sends the stop action to BackgroundService, unregisters
                    // the play/pause receiver and clears notification 2, then ends the process.
                    stopService(new Intent(getApplicationContext(), RadiophonyService.class));
                    Intent intent = new Intent(getApplicationContext(), BackgroundService.class);
                    intent.setAction(PlaybackState.actionStop);
                    startService(intent);
                    unregisterReceiver(playPauseReceiver);
                    cancelNotification();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    finish();
                    dialog.dismiss();
                }
            });

            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindRadioService() {
        // Takes the shared instance from RadiophonyService.getInstance; no service connection is
        // made.
        radiophonyService = RadiophonyService.getInstance();
    }

    // Sends the station id to the API, then opens the player
    public final void reportPlayAndOpen(String id) {
        // The station id and the API key read through ConfigReader go to the reportPlay call.
        // enqueue queues the request, so the method carries on before the request completes.
        Call<ResponseBody> call = ApiClient.getService().reportPlay(id, ConfigReader.read(ApiConfig.apiKey));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onResponse: ").append(response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                StringBuilder sb = new StringBuilder();
                sb.append("onFailure: ").append(t.getMessage());
            }
        });
        // The player opens without waiting for the report. The extra from=home marks a station
        // tap, while the go button sends from=play.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("from", "home");
        startActivity(intent);
    }

    // Setup banner ad
    public void setupAds() {
        try {
            // The AdView is created in code and added to the container from the layout. The
            // listener then sets the container's visibility from the load result: visible on load,
            // gone on failure.
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

            adContainer.addView(adView);

            // The adaptive size is computed from the current window width and must be set before
            // loadAd is called.
            AdSize adSize = computeAdSize();
            adView.setAdSize(adSize);

            AdRequest adRequest = AdRequestFactory.createRequest(this);
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdClosed() {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupDrawer() {
        // The toggle links the drawer to the toolbar's navigation button. onPostCreate calls
        // syncState on it, so this must run during onCreate.
        drawerToggle = createDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);
        drawerList.setOnItemClickListener(this);
        goButton.setOnClickListener(this);
        DrawerMenuAdapter drawerMenuAdapter = new DrawerMenuAdapter(this);
        drawerList.setDivider(null);
        drawerList.setAdapter(drawerMenuAdapter);
        nowPlayingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Cancels the notification with id 2, the same id that onDestroy cancels directly.
     */
    public void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
    }

    /**
     * Each call creates a new receiver in place of the previous one and publishes it, together
     * with the active flag, through PlaybackState.
     */
    public void registerPlayPauseReceiver() {
        // Unregistering first means repeated onResume calls replace the registration made here
        // instead of adding a second one.
        unregisterPlayPauseReceiver();
        playPauseReceiver = new PlayPauseReceiver();
        // Listens for PlayerActivity.helloAction broadcasts, each of which toggles playback in
        // PlayPauseReceiver.
        registerReceiver(playPauseReceiver, new IntentFilter(PlayerActivity.helloAction));
        PlaybackState.playPauseReceiver = playPauseReceiver;
        PlaybackState.homeReceiverActive = true;
    }

    public void unregisterPlayPauseReceiver() {
        // Does nothing when no receiver is held, so onPause, onDestroy and the re-registration
        // path can each call it without checking first.
        if (playPauseReceiver != null) {
            unregisterReceiver(playPauseReceiver);
            playPauseReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!AppController.hasKeywordMatch) {
            // Back first leaves the station list for the categories; only from the categories
            // does it exit.
            if (stationList.getVisibility() == View.VISIBLE) {
                stationList.setVisibility(View.GONE);
                categoryList.setVisibility(View.VISIBLE);
            } else {
                showExitDialog();
            }
        } else if (stationList.getVisibility() == View.VISIBLE) {
            stationList.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
        } else {
            // Starting the launcher home screen puts the app in the background. The activity is
            // not finished and playback is not stopped.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    /**
     * Registered on the local broadcaster for the sourceTag action in onResume. A broadcast ends
     * the app only once SleepTimer.finished is set and is ignored otherwise.
     */
    public class ExitReceiver extends BroadcastReceiver {
        public ExitReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SleepTimer.finished) {
                // Uses the same stop steps as the exit dialog, but finishAffinity closes every
                // activity of the task before the process is killed with status 0.
                stopService(new Intent(getApplicationContext(), RadiophonyService.class));
                Intent radioIntent = new Intent(getApplicationContext(), BackgroundService.class);
                radioIntent.setAction(PlaybackState.actionStop);
                startService(radioIntent);
                cancelNotification();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Backs the four-row drawer. menuTitles, menuIcons and the position checks in onItemClick must
     * keep the same order: favourites, trends, rate app, settings.
     */
    public class DrawerMenuAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public List<String> menuTitles;
        /**
         * Indexed by row position, so it needs exactly one icon per title in buildMenuItems.
         */
        public int[] menuIcons = {
                R.drawable.follow,
                R.drawable.trend,
                R.drawable.stars,
                R.drawable.settings
        };

        public DrawerMenuAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.buildMenuItems();
        }

        public void buildMenuItems() {
            menuTitles = new ArrayList<>();
            menuTitles.clear();
            menuTitles.add(getResources().getString(R.string.menudrawer_favorites));
            menuTitles.add(getResources().getString(R.string.menudrawer_trends));
            menuTitles.add(getResources().getString(R.string.menudrawer_rateapp));
            menuTitles.add(getResources().getString(R.string.menudrawer_settings));
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            DrawerItemHolder holder;
            // Stores a holder in the row's tag, so findViewById runs only when a row is first
            // inflated and a reused row skips the lookups.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.drawer_list_item, parent, false);
                holder = new DrawerItemHolder();
                holder.title = convertView.findViewById(R.id.tv_item);
                holder.icon = convertView.findViewById(R.id.iv_item);
                convertView.setTag(holder);
            } else {
                holder = (DrawerItemHolder) convertView.getTag();
            }
            holder.title.setText(menuTitles.get(position));
            holder.icon.setImageDrawable(getResources().getDrawable(menuIcons[position]));
            return convertView;
        }

        public int getCount() {
            return menuTitles.size();
        }

        public Object getItem(int position) {
            return menuTitles.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            // Each row is its own view type, so the ListView only passes getView a recycled view
            // that was built for the same position.
            return position;
        }

        public int getViewTypeCount() {
            // Returning the row count keeps every position a valid view type; adding a title grows
            // both values together.
            return getCount();
        }

        public class DrawerItemHolder {
            public ImageView icon;
            public TextView title;

            public DrawerItemHolder() {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions follow buildMenuItems: 0 opens favourites, 1 trends, 2 the review flow and 3
        // settings; any other position does nothing. Each branch closes the left drawer before
        // acting.
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    rateApp();
                } else if (position == 3) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    startActivity(new Intent(this, SettingsActivity.class));
                }
            } else {
                drawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(this, TrendActivity.class));
            }
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
            startActivity(new Intent(this, FavouriteActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The SearchView is built in code from the action bar's themed context and installed as
        // the action view of the search item.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search stations");
        // Shown in the bar when there is room, and collapsible back to its icon.
        MenuHelper.setShowAsAction(searchMenuItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuHelper.setActionView(searchMenuItem, searchView);
        styleSearchView(searchView);

        String hint = getResources().getString(R.string.search_stations);
        // This HTML-coloured hint replaces the plain hint set above, so the hint shown is the
        // R.string.search_stations text in white.
        searchView.setQueryHint(Html.fromHtml("<font color = #FFFFFF>" + hint + "</font>"));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("search query submit");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap");
                if (categoryList.getVisibility() == View.VISIBLE) {
                    // A null adapter means that list has not loaded yet, so typing then changes
                    // nothing.
                    if (categoryAdapter != null) {
                        categoryAdapter.filter(newText);
                    }
                } else if (stationAdapter != null) {
                    stationAdapter.filter(newText);
                }
                return false;
            }
        });
        return true;
    }

    public final void styleSearchView(ViewGroup root) {
        // Finds AppCompat's inner text field by its resource id. The lookup and cast assume the
        // given root is an AppCompat SearchView.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) root.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(android.R.color.white));
        searchAutoComplete.setTextSize(16.0f);
        searchAutoComplete.setTextColor(Color.WHITE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        // Session tracking and the rate-dialog check run before super.onStart. DialogBuilder is
        // set up and checked on every start, not only on creation.
        Session.start(this);
        Session.track(this);
        DialogBuilder.with(this).setInstallDays(6).setLaunchTimes(12).setShowLaterButton(false).monitor();
        DialogBuilder.showIfMeetsConditions(this);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Until the consent flow reports back, the play/pause receiver is dropped when the screen
        // pauses. After that it stays registered across pauses, and onResume re-registers it.
        if (!PlaybackState.consentFinished) {
            unregisterPlayPauseReceiver();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the home screen clears the receiver flag, releases its receivers and stops
        // playback and its notification, the same as an explicit exit.
        PlaybackState.homeReceiverActive = false;
        unregisterPlayPauseReceiver();
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        stopService(new Intent(getApplicationContext(), RadiophonyService.class));
        Intent serviceIntent = new Intent(getApplicationContext(), BackgroundService.class);
        serviceIntent.setAction(PlaybackState.actionStop);
        startService(serviceIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clearing releaseReceiver makes PlayPauseReceiver toggle playback again instead of
            // unregistering itself.
            PlaybackState.releaseReceiver = false;
            registerPlayPauseReceiver();
            // The exit receiver from an earlier resume is removed before a new one is created, so
            // repeated resumes do not stack registrations.
            LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
            exitReceiver = new ExitReceiver();

            if (PlaybackState.playing) {
                nowPlayingLayout.setVisibility(View.VISIBLE);
                // imageUrl is dereferenced here, so it must be non-null while playing. An
                // exception would land in the catch and skip the sleep-timer registration below.
                if (!PlaybackState.imageUrl.equals("") && nowPlayingImage != null) {
                    Picasso.get().load(PlaybackState.imageUrl).into(nowPlayingImage);
                }
                stationNameText.setText(PlaybackState.stationName);
                artistText.setText(PlaybackState.artist + " - " + PlaybackState.album);
                // The text view is selected so that a marquee ellipsize, if the layout sets one,
                // can scroll the artist and album line.
                artistText.setSelected(true);
            } else {
                nowPlayingLayout.setVisibility(View.GONE);
            }

            // The exit receiver listens on the sourceTag action ("home"), and only when the push
            // flag is 1.
            if (ConfigReader.getInstance(this).getPushFlag() == 1) {
                LocalBroadcaster.getInstance(getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter(sourceTag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each broadcast flips PlaybackState.playing and starts the services to match. If
     * releaseReceiver is set, it only unregisters itself and leaves playback alone.
     */
    public class PlayPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----playpause Event-----");
            System.out.println("----playpause value1111-----" + PlaybackState.playing);

            if (PlaybackState.releaseReceiver) {
                unregisterPlayPauseReceiver();
            } else if (PlaybackState.playing) {
                // To pause, it stops playback on the RadiophonyService instance directly and then
                // sends serviceAction to BackgroundService.
                RadiophonyService.getInstance().stopPlayback();
                PlaybackState.playing = false;
                Intent serviceIntent = new Intent(HomeActivity.this, BackgroundService.class);
                serviceIntent.setAction(PlaybackState.serviceAction);
                startService(serviceIntent);
            } else {
                // To play, RadiophonyService is started with serviceAction instead of being called
                // directly, followed by BackgroundService.
                PlaybackState.playing = true;
                Intent radioIntent = new Intent(HomeActivity.this, RadiophonyService.class);
                radioIntent.setAction(PlaybackState.serviceAction);
                startService(radioIntent);
                Intent serviceIntent = new Intent(HomeActivity.this, BackgroundService.class);
                serviceIntent.setAction(PlaybackState.serviceAction);
                startService(serviceIntent);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // drawerToggle was created by setupDrawer in onCreate, which runs before this callback, so
        // it is non-null here.
        drawerToggle.syncState();
    }

    public final DrawerToggle createDrawerToggle() {
        return new DrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    @Override
    public void onClick(View view) {
        // Only the go button is wired to this listener. It opens the player with from=play for
        // whatever station PlaybackState holds.
        if (view.getId() == R.id.iv_go) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("from", "play");
            startActivity(intent);
        }
    }

    /**
     * visibleStations is the activity's stations list itself, while allStations is the adapter's
     * own copy that filter rebuilds from. loadStations refreshes both.
     */
    public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationHolder> {
        public List<Model_Stations> allStations;
        public List<Model_Stations> visibleStations;

        public class StationHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView logoImage;
            public ImageView playButton;

            public StationHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_station_name);
                logoImage = (ImageView) itemView.findViewById(R.id.iv_station);
                playButton = (ImageView) itemView.findViewById(R.id.iv_play);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastClickTime = System.currentTimeMillis();
                        // The tap may proceed once the current time has reached the next-tap time
                        // stored in PrefsHelper, or when allowInterstitial is true.
                        boolean canTap = (lastClickTime -
                                PrefsHelper.getInstance(HomeActivity.this).getNextTapTime()) >= 0;
                        if (allowInterstitial || canTap) {
                            // getAdapterPosition indexes visibleStations, which is the same object
                            // as stations, so the lookups below get the tapped row even while a
                            // search filter is applied.
                            final int position = getAdapterPosition();
                            PlaybackState.stationName = stations.get(position).getName();
                            PlaybackState.streamUri = stations.get(position).getRadioUrl();
                            PlaybackState.index = position;
                            // Publishes the chosen station to PlaybackState before playback
                            // starts, which is where onResume reads the now-playing bar's
                            // contents.
                            PlaybackState.imageUrl = stations.get(position).getImage_url();
                            PlaybackState.playing = true;
                            PlaybackState.homeReceiverActive = false;

                            // rand is uniform over 1 to 50. The values 41 to 50, 10 of 50 or about
                            // 20% of taps, show an interstitial first unless hasKeywordMatch is
                            // set, and play from its completion callback. All other taps play at
                            // once.
                            int rand = (int) (Math.random() * 50 + 1);
                            if (rand > 40 && !AppController.hasKeywordMatch) {
                                InterstitialManager.getInstance().showAd(() -> playStationAt(position));
                            } else {
                                playStationAt(position);
                            }
                        }
                    }

                    // Starts RadiophonyService, hands it the chosen station and starts
                    // BackgroundService. It then saves the current list to FavouritesStore,
                    // reports the play and opens the player.
                    private void playStationAt(int position) {
                        Intent intent = new Intent(HomeActivity.this, RadiophonyService.class);
                        intent.setAction(PlaybackState.serviceAction);
                        startService(intent);
                        RadiophonyService.configureWithStations(getApplicationContext(),
                                stations.get(position), 1);

                        Intent serviceIntent = new Intent(HomeActivity.this, BackgroundService.class);
                        serviceIntent.setAction(PlaybackState.serviceAction);
                        startService(serviceIntent);

                        FavouritesStore.getInstance(HomeActivity.this)
                                .saveStations(HomeActivity.this, stations);

                        reportPlayAndOpen(stations.get(position).getId());
                    }
                });
            }
        }

        public StationAdapter(List<Model_Stations> stations) {
            this.visibleStations = stations;
            // allStations is filled here and refilled by each later load, so filtering the shared
            // list does not reach it. The filter rebuilds from this snapshot.
            this.allStations = new ArrayList<>();
            this.allStations.addAll(stations);
        }

        @Override
        public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_row, parent, false);
            return new StationHolder(itemView);
        }

        public void onBindViewHolder(StationHolder holder, int position) {
            // Picasso throws on an empty image path, so the catch keeps one bad row from failing
            // the bind. The name, set first, stays in place.
            try {
                holder.nameText.setText(visibleStations.get(position).getName());
                Picasso.get().load(visibleStations.get(position).getImage_url()).into(holder.logoImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return visibleStations.size();
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        // Filters the visible stations by name
        public void filter(String charText) {
            // Matching is a case-insensitive substring test in the default locale. For example,
            // the query Jazz becomes jazz, which keeps Smooth Jazz FM and drops Classic Rock. An
            // empty query restores every station from allStations. Clearing visibleStations also
            // empties the activity's stations list.
            charText = charText.toLowerCase(Locale.getDefault());
            if (this.visibleStations != null) {
                this.visibleStations.clear();
            }
            if (charText.length() == 0) {
                this.visibleStations.addAll(this.allStations);
            } else {
                Iterator<Model_Stations> it = this.allStations.iterator();
                while (it.hasNext()) {
                    Model_Stations station = it.next();
                    if (station.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.visibleStations.add(station);
                    }
                }
            }
            // The whole visible list was rewritten, so the adapter is told that everything changed
            // rather than given per-item updates.
            notifyDataSetChanged();
        }
    }

    /**
     * Fetches the category list once, from onCreate. The URL is the configured base URL plus the
     * categories endpoint, with the API key as a query parameter.
     */
    public final void loadCategories() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(ConfigReader.read(ApiConfig.baseUrl) + "index.php/endpoint/categories/get?X-API-KEY=" + ConfigReader.read(ApiConfig.apiKey), new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody, "UTF-8");
                        Category[] itemArray = new Gson().fromJson(result, Category[].class);
                        // Appends to categories, so the list only grows. An empty response array
                        // sets no adapter, and the grid stays blank.
                        categories.addAll(Arrays.asList(itemArray));
                        if (!categories.isEmpty()) {
                            categoryAdapter = new CategoryAdapter(categories);
                            categoryList.setAdapter(categoryAdapter);
                            stationList.setVisibility(View.GONE);
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } catch (UnsupportedEncodingException | RuntimeException e) {
                        // Malformed JSON from Gson lands here as a RuntimeException; the stack
                        // trace is printed and the grid is left as it was.
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the category grid empty, with no message to the user.
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares its visible list with the activity's categories field and keeps allCategories as the
     * snapshot that filter rebuilds from.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
        public List<Category> allCategories;
        public List<Category> visibleCategories;

        public class CategoryHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView imageView;
            public ImageView playIcon;

            public CategoryHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_station_name);
                imageView = (ImageView) itemView.findViewById(R.id.iv_station);
                playIcon = (ImageView) itemView.findViewById(R.id.iv_play);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Makes sure the category grid is visible while loading; loadStations
                        // hides it again once stations arrive.
                        if (categoryList.getVisibility() != View.VISIBLE) {
                            categoryList.setVisibility(View.VISIBLE);
                        }
                        // The position indexes the filtered visibleCategories, so a tap during a
                        // search opens the category shown in that cell.
                        loadStations(visibleCategories.get(getAdapterPosition()).getId());
                    }
                });
            }
        }

        public CategoryAdapter(List<Category> categories) {
            this.visibleCategories = categories;
            this.allCategories = new ArrayList<>();
            this.allCategories.addAll(categories);
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_row, parent, false);
            return new CategoryHolder(itemView);
        }

        public void onBindViewHolder(CategoryHolder holder, int position) {
            holder.nameText.setText(visibleCategories.get(position).getName());
            Picasso.get().load(visibleCategories.get(position).getUrlCovercat()).into(holder.imageView);
        }

        public int getItemCount() {
            return visibleCategories.size();
        }

        // Filters the visible categories by name
        public void filter(String charText) {
            // Applies the same case-insensitive, default-locale substring match as the station
            // filter to category names. An empty query restores allCategories.
            charText = charText.toLowerCase(Locale.getDefault());
            if (this.visibleCategories != null) {
                this.visibleCategories.clear();
            }
            if (charText.length() == 0) {
                this.visibleCategories.addAll(this.allCategories);
            } else {
                Iterator<Category> it = this.allCategories.iterator();
                while (it.hasNext()) {
                    Category category = it.next();
                    if (category.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.visibleCategories.add(category);
                    }
                }
            }
            notifyDataSetChanged();
        }

        // Loads the stations of a category and shows them in the station list
        public final void loadStations(String categoryId) {
            // The progress dialog stays up until a response arrives. The success, parse-error and
            // failure paths each dismiss it if it is still showing.
            final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();
            // The category id and the API key are appended to the radio endpoint as query
            // parameters.
            client.get(ConfigReader.read(ApiConfig.baseUrl) + "index.php/endpoint/radio/getall/?id=" + categoryId + "&X-API-KEY=" + ConfigReader.read(ApiConfig.apiKey), new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String result = new String(responseBody, "UTF-8");
                        Model_Stations[] itemArray = new Gson().fromJson(result, Model_Stations[].class);
                        // The shared stations list is cleared and refilled, dropping entries with
                        // an empty name or stream URL. For example, three returned stations with
                        // one blank URL leave two.
                        stations.clear();
                        for (Model_Stations station : itemArray) {
                            if (!station.getName().isEmpty()
                                    && !station.getRadioUrl().isEmpty()) {
                                stations.add(station);
                            }
                        }
                        // When no station survives the filter, the visibility and adapter steps
                        // are skipped and the category grid stays on screen.
                        if (!stations.isEmpty()) {
                            if (stationList.getVisibility() != View.VISIBLE) {
                                stationList.setVisibility(View.VISIBLE);
                            }
                            if (categoryList.getVisibility() == View.VISIBLE) {
                                categoryList.setVisibility(View.GONE);
                            }
                            // An existing adapter already shares the refilled stations list; its
                            // filter snapshot is refilled too. A new adapter is made only on first
                            // load.
                            if (stationAdapter != null) {
                                stationAdapter.allStations.clear();
                                stationAdapter.allStations.addAll(stations);
                                stationAdapter.notifyDataSetChanged();
                            } else {
                                stationAdapter = new StationAdapter(stations);
                                stationList.setAdapter(stationAdapter);
                            }
                            // The loaded list is saved to FavouritesStore on every category load,
                            // as it is on every station tap.
                            FavouritesStore.getInstance(HomeActivity.this).saveStations(HomeActivity.this, stations);
                            if (stationList.getVisibility() != View.VISIBLE) {
                                stationList.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (UnsupportedEncodingException | RuntimeException e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }
            });
        }
    }

    // Marks consent as finished once the consent loader completes or fails
    public void setupConsent() {
        // Both outcomes set consentFinished, so after either one onPause stops unregistering the
        // play/pause receiver.
        ConsentCallback callback = new ConsentCallback() {
            @Override
            public void onComplete() {
                PlaybackState.consentFinished = true;
            }

            @Override
            public void onError() {
                PlaybackState.consentFinished = true;
            }
        };
        ConsentLoader loader = new ConsentLoader(this);
        loader.setCallback(callback);
        loader.load();
    }

}
