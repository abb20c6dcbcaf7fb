/*
 * Fetches trending radio stations from a configured HTTP endpoint and shows them in a two-column
 * staggered grid, with a toolbar search that filters the grid by station name. onCreate builds the
 * views, attaches the interstitial manager, loads the banner, takes the playback service
 * singleton, sets up the toolbar and then starts the download, whose handler fills the shared
 * trends list and creates the adapter. Tapping a cell copies that station into static
 * PlaybackState fields, starts the playback and background services and opens the player screen,
 * sometimes behind an interstitial. An ExitReceiver registered in onResume closes the app once the
 * sleep timer has finished.
 */
package com.normerio.radiousa.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;
import com.normerio.radiousa.model.Model_Stations;
import com.normerio.radiousa.model.TrendModel;
import com.normerio.radiousa.services.RadiophonyService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.runtime.support.media.common.util.AdRequestFactory;
import app.core.runtime.support.media.common.util.BaseActivity;
import app.core.runtime.support.media.common.util.InterstitialManager;
import app.core.runtime.support.media.common.util.ApiConfig;
import app.core.runtime.support.media.common.util.LocalBroadcaster;
import app.core.runtime.support.media.common.util.BackgroundService;
import app.core.runtime.support.media.common.util.PlaybackState;
import app.core.runtime.support.media.common.util.SleepTimer;
import app.core.runtime.support.media.common.util.MenuHelper;
import app.core.runtime.support.media.common.util.FavouritesStore;
import app.core.runtime.support.media.common.util.ConfigReader;

public class TrendActivity extends BaseActivity {

    public RecyclerView recyclerView;
    /**
     * Shared by three parties: loadTrends appends to it, the adapter uses this same object as its
     * displayed list (so filtering rewrites it), and the click handler indexes into it.
     */
    public List<TrendModel> trends;
    public TrendAdapter adapter;
    /**
     * Replaced with a fresh instance on every onResume, after the previous one is unregistered.
     */
    public ExitReceiver receiver;
    public Toolbar toolbar;
    public RadiophonyService service;

    /**
     * The banner is skipped entirely when AppController.hasKeywordMatch is set; otherwise it is
     * hidden when a load fails and shown again when a load succeeds.
     */
    public void setupAds() {
        if (!AppController.hasKeywordMatch) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

            });
            AdRequest adRequest = AdRequestFactory.createRequest(this);
            mAdView.loadAd(adRequest);

        }

    }

    /**
     * The view passed in must contain the search_src_text child, since the result is used without
     * a null check to restyle the query text and hint in white at 16sp.
     */
    public final void configureSearchView(ViewGroup searchView) {
        AutoCompleteTextView sv = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        sv.setHintTextColor(getResources().getColor(android.R.color.white));
        sv.setTextSize(16.0F);
        sv.setTextColor(Color.WHITE);
    }

    public final void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recTrend);
        // Two vertical columns, so cells of different heights pack into staggered rows.
        StaggeredGridLayoutManager mGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mGridLayoutManager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Created empty here, before loadTrends runs, so the response handler always has a list to
        // append to.
        trends = new ArrayList<TrendModel>();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);

        // Must run before setupToolbar, which reads the toolbar field, and before loadTrends,
        // which needs trends and recyclerView.
        initViews();

        InterstitialManager.getInstance().attach(this);
        setupAds();


        initService();

        this.setupToolbar();

        loadTrends();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mymenu, menu);

        // Locate the search MenuItem
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The themed context comes from the action bar that setupToolbar installs, so the search
        // field matches the toolbar styling.
        SearchView sv = new SearchView(getSupportActionBar().getThemedContext());
        sv.setQueryHint("Search stations");
        MenuHelper.setShowAsAction(searchItem,
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuHelper.setActionView(searchItem, sv);
        configureSearchView(sv);
        // Replaces the plain hint set above with an HTML string that renders the localized hint
        // text in white.
        String hintText = "<font color = #FFFFFF>" + getResources().getString(R.string.search_stations) + "</font>";
        sv.setQueryHint(Html.fromHtml(hintText));

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap");
                // Filtering only happens while the grid is visible and an adapter exists; adapter
                // stays null until a non-empty response arrives, so early typing does nothing.
                // Returning false leaves the default handling in place.
                if (recyclerView.getVisibility() == View.VISIBLE && adapter != null) adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("search query submit");
                return false;
            }
        });
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from leaving earlier receiver instances
        // registered alongside the new one.
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        receiver = new ExitReceiver();
        // The exit receiver is registered only when the push flag is 1.
        if (ConfigReader.getInstance(this).getPushFlag() == 1) {
            LocalBroadcaster.getInstance(getApplicationContext()).registerReceiver(receiver,
                    new IntentFilter(HomeActivity.sourceTag));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the receiver from the latest onResume is unregistered here.
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    public final void loadTrends() {
        // The API key travels as a query parameter appended after the configured base URL and the
        // trend path.
        String url = ConfigReader.read(ApiConfig.baseUrl)+"index.php/endpoint/trend/all?X-API-KEY="+ConfigReader.read(ApiConfig.apiKey);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // Responses taking longer than 60000 ms, that is 60 seconds, are treated as failures and
        // reach onFailure.
        client.setResponseTimeout(60000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The dialog is dismissed before parsing so that it goes away even if parsing
                    // later throws; the catch block dismisses it again.
                    if (progressDialog != null) if (progressDialog.isShowing()) progressDialog.dismiss();
                    String response = new String(responseBody, "UTF-8");
                    Gson gson = new Gson();
                    TrendModel[] searchItems = gson.fromJson(response, TrendModel[].class);
                    for (TrendModel trendModel : searchItems) {
                        // Entries whose radio is null, or whose name or stream URL is empty, are
                        // dropped; a response of three items with one empty URL leaves two in
                        // trends. A null name or URL throws instead, landing in the catch below,
                        // so the remaining items are not processed and no adapter is set.
                        if (trendModel.getRadio() != null && !trendModel.getRadio().getName().isEmpty() && !trendModel.getRadio().getRadioUrl().isEmpty()) {
                            trends.add(trendModel);
                        }
                    }

                    // An empty result creates no adapter, leaving the grid blank and the search
                    // listener inactive.
                    if (!trends.isEmpty()) {
                        adapter = new TrendAdapter(trends);
                        FavouritesStore.getInstance(TrendActivity.this).setTrends(TrendActivity.this, trends);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (UnsupportedEncodingException | RuntimeException e) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Concatenating with an empty string makes a null throwable message show as the
                // text null instead of failing.
                Toast.makeText(TrendActivity.this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }
        });
    }


    public void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.settitle_trend));
        toolbar.setTitleTextColor(Color.WHITE);
        // The navigation arrow behaves like the system back button.
        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void initService() {
        service = RadiophonyService.getInstance();
    }

    /**
     * Holds items, the list actually displayed (the same object passed to the constructor, here
     * the activity's trends), and allItems, a copy taken at construction that serves as the source
     * every filter rebuilds items from.
     */
    public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.StationHolder> {

        public List<TrendModel> items;
        public List<TrendModel> allItems;

        public TrendAdapter(List<TrendModel> items) {
            this.items = items;
            this.allItems = new ArrayList<TrendModel>();
            // Copying is what lets filter clear items without losing the stations it removes.
            this.allItems.addAll(this.items);
        }

        @Override
        public void onBindViewHolder(StationHolder holder, int position) {
            // Any exception while binding is printed and the cell keeps whatever fields were set
            // before it.
            try{
                holder.titleView.setText(items.get(position).getRadio().getName());
                Picasso.get().load(items.get(position).getRadio().getImage_url()).into(holder.imageView);
                holder.countView.setText(items.get(position).getTrend().getCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Lowercases the query with the default locale, clears items and refills it from allItems:
         * an empty query restores every station, otherwise only names containing the query remain,
         * so typing Jazz keeps a station named Smooth Jazz FM. Because items is the activity's
         * trends list, trends then holds exactly the visible rows.
         */
        public void filter(String query) {
            String q =query.toLowerCase(Locale.getDefault());
            if (items != null) items.clear();
            if (q.length() == 0) {
                items.addAll(allItems);
            } else {
                for (TrendModel item : allItems) {
                    if (item.getRadio().getName().toLowerCase(Locale.getDefault()).contains(q)) {
                        items.add(item);
                    }
                }
            }
            // A full refresh is needed because the whole list was rebuilt rather than changed item
            // by item.
            notifyDataSetChanged();
        }


        @Override
        public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_list_row_trend, parent, false);
            return new StationHolder(v);

        }

        @Override
        public int getItemCount() {
            // Counts only the stations matching the current filter.
            return items.size();
        }

        public class StationHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ImageView imageView;
            public ImageView playIcon;
            public TextView countView;

            public StationHolder(View v) {
                super(v);

                titleView = (TextView) v.findViewById(R.id.tv_station_name);
                imageView = (ImageView) v.findViewById(R.id.iv_station);
                playIcon = (ImageView) v.findViewById(R.id.iv_play);
                countView = (TextView) v.findViewById(R.id.tv_station_count);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Indexing trends matches the tapped row even after filtering, because
                        // trends is the same list the adapter displays.
                        PlaybackState.stationName = trends.get(getAbsoluteAdapterPosition()).getRadio().getName();
                        PlaybackState.streamUri = trends.get(getAbsoluteAdapterPosition()).getRadio().getRadioUrl();
                        PlaybackState.index = getAbsoluteAdapterPosition();
                        PlaybackState.imageUrl = trends.get(getAbsoluteAdapterPosition()).getRadio().getImage_url();
                        PlaybackState.playing = true;

                        // Built from the PlaybackState values just set, so the service receives
                        // the same station the player screen will read.
                        Model_Stations model_stations = new Model_Stations();
                        model_stations.setName(PlaybackState.stationName);
                        model_stations.setRadioUrl(PlaybackState.streamUri);
                        model_stations.setImage_url(PlaybackState.imageUrl);

                        // Value from 1 to 50; above 35 an interstitial is shown first
                        int num = (int) (Math.random() * 50 + 1);

                        // The playback service is started, then configured with this station and
                        // the flag 1, then the background service is started; the player activity
                        // is opened last.
                        Intent goPlayIntent = new Intent(TrendActivity.this, RadiophonyService.class);
                        goPlayIntent.setAction(PlaybackState.serviceAction);
                        startService(goPlayIntent);
                        RadiophonyService.configureWithStations(getApplicationContext(), model_stations, 1);
                        Intent backgroundServiceIntent = new Intent(TrendActivity.this, BackgroundService.class);
                        backgroundServiceIntent.setAction(PlaybackState.serviceAction);
                        startService(backgroundServiceIntent);
                        Intent i = new Intent(TrendActivity.this, PlayerActivity.class);
                        i.putExtra("from", "trend");
                    // The interstitial is considered only when AppController.appReady is false;
                    // then num values 36 to 50, that is 15 of the 50, show it first, roughly 30
                    // percent of taps.
                    if(num>35 && !AppController.appReady){
                        // The player opens from the callback, so it starts only when
                        // InterstitialManager invokes it.
                        InterstitialManager.getInstance().showAd(()->{
                            startPlayer(i);
                        });

                    } else{
                        startActivity(i);
                    }
                    }

                    private void startPlayer(Intent intent) {
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Registered only for broadcasts with the HomeActivity.sourceTag action, and only when the
     * push flag is 1; it ignores them until SleepTimer.finished is set.
     */
    public class ExitReceiver extends BroadcastReceiver {

        public ExitReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SleepTimer.finished) {
                // finishAffinity closes this activity and the ones beneath it in the task, and
                // then the process itself is ended.
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }



}
