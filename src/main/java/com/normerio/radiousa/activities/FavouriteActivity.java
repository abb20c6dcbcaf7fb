/*
 * Shows the user's saved favourite stations in a two-column grid and starts playback when one is
 * tapped. onCreate looks up the views, attaches the interstitial manager, requests a banner, sets
 * up the toolbar and grid, then reads the favourites from ConfigReader into the adapter. A tap
 * writes the station into the shared PlaybackState fields, starts RadiophonyService and
 * BackgroundService, and opens PlayerActivity, usually behind an interstitial. While the push flag
 * is 1, an ExitReceiver listens for HomeActivity.sourceTag broadcasts and ends the whole process
 * once the sleep timer has finished.
 */
package com.normerio.radiousa.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;
import com.normerio.radiousa.model.Model_Stations;
import com.normerio.radiousa.services.RadiophonyService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.core.runtime.support.media.common.util.AdRequestFactory;
import app.core.runtime.support.media.common.util.BackgroundService;
import app.core.runtime.support.media.common.util.BaseActivity;
import app.core.runtime.support.media.common.util.ConfigReader;
import app.core.runtime.support.media.common.util.InterstitialManager;
import app.core.runtime.support.media.common.util.LocalBroadcaster;
import app.core.runtime.support.media.common.util.PlaybackState;
import app.core.runtime.support.media.common.util.SleepTimer;

public class FavouriteActivity extends BaseActivity
{
    public RecyclerView recyclerView;
    /**
     * Holds the list returned by ConfigReader. The adapter receives this same list object, so an
     * adapter position indexes the same station here in the click handler.
     */
    public List<Model_Stations> stations;
    public Toolbar toolbar;
    public RadiophonyService radiophonyService;
    public ExitReceiver exitReceiver;
    /**
     * Created only when the loaded list has at least one station, and stays null otherwise.
     */
    public FavouriteAdapter adapter;
    /**
     * This class only ever sets it to VISIBLE, so its starting visibility comes from the layout.
     */
    public TextView emptyText;





    /**
     * The empty list assigned here is replaced by whatever loadFavourites reads, including null.
     */
    public void initViews() {
        // Initialize the Views
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        emptyText = findViewById(R.id.tv_nofav);

        stations = new ArrayList<>();

    }


    public void loadFavourites()
    {
        // Any exception raised before setAdapter is printed and swallowed, which leaves the grid
        // without an adapter and the empty message in its layout state.
        try {
            // Load the favourite stations
            stations = ConfigReader.getInstance(FavouriteActivity.this).getFavourites(FavouriteActivity.this);

            // Null and empty are handled alike: both show the message and leave the grid without
            // an adapter.
            if (stations == null) {
                // If there are no favourites, display a message
                emptyText.setVisibility(View.VISIBLE);
            } else {
                if (stations.isEmpty()) {
                    // If the list of favourites is empty, display a message
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    // If there are favourites, create a FavouriteAdapter and set it to the RecyclerView
                    adapter = new FavouriteAdapter(stations);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd() {
        try {
            // The banner is requested only when AppController.hasKeywordMatch is false. Otherwise
            // the AdView keeps the visibility it has in the layout.
            if (!AppController.hasKeywordMatch) {
                // Show and load banner ad if there is no keyword match
                final AdView adView = (AdView) findViewById(R.id.adView);
                // Visibility follows the load result: the banner is shown on success and set to
                // GONE on failure so it takes no space. The other callbacks do nothing.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                AdRequest adRequest = AdRequestFactory.createRequest(this);
                adView.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setupToolbar() {
        // setSupportActionBar must come first, because getSupportActionBar on the next line
        // returns the action bar it installs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.settitle_favourites));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon behaves like the system Back key.
                onBackPressed();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);


        // Order matters here: the ad, toolbar, grid and list steps below all dereference the views
        // that initViews looks up.
        initViews();
        // Initialize with your context
        InterstitialManager.getInstance().attach(this);
        loadAd();

        initService();
        setupToolbar();


        setupRecyclerView();
        // Runs after setupRecyclerView, so the grid already has its layout manager when the
        // adapter is attached.
        loadFavourites();

    }


    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is created on every resume, in place of the previous one. It is
        // registered for HomeActivity.sourceTag broadcasts only while the push flag reads 1.
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        exitReceiver = new ExitReceiver();
        if (ConfigReader.getInstance(FavouriteActivity.this).getPushFlag() == 1) {
            LocalBroadcaster.getInstance(getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter(HomeActivity.sourceTag));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created by the most recent onResume.
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
    }

    public void initService() {
        radiophonyService = RadiophonyService.getInstance();
    }

    /**
     * Ignores every broadcast until SleepTimer.finished is true. Then it finishes this activity
     * and those below it in the task and ends the process, with System.exit as a second way to end
     * it.
     */
    public class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SleepTimer.finished) {
                // Finish the activity and exit the application when the sleep timer finishes
                FavouriteActivity.this.finishAffinity();
                Process.killProcess(Process.myPid());
                System.exit(0);
            }

        }
    }

    public void setupRecyclerView() {
        // Use a two-column StaggeredGridLayoutManager as the LayoutManager for the recyclerview
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.StationViewHolder> {

        /**
         * This is the same list object as FavouriteActivity.stations, not a copy.
         */
        public List<Model_Stations> stations;

        public FavouriteAdapter(List<Model_Stations> list) {
            this.stations = list;
        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
            // only so the row's layout params can be resolved.
            View view = inflater.inflate(R.layout.recycler_list_row, parent, false);
            StationViewHolder stationViewHolder = new StationViewHolder(view);
            return stationViewHolder;
        }

        @Override
        public void onBindViewHolder(final StationViewHolder holder, final int position) {
            holder.stationName.setText(stations.get(position).getName());
            // Picasso fetches the station image by URL and sets it on the row's ImageView when it
            // arrives.
            Picasso.get().load(stations.get(position).getImage_url()).into(holder.stationImage);
        }

        @Override
        public int getItemCount() {
            // The list cannot be null here, because the adapter is only built from a non-empty
            // list.
            return stations.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public class StationViewHolder extends RecyclerView.ViewHolder {
            public TextView stationName;
            public ImageView stationImage, playButton;

            public StationViewHolder(View itemView) {
                super(itemView);

                // Initialize the Views
                stationName = itemView.findViewById(R.id.tv_station_name);
                stationImage = itemView.findViewById(R.id.iv_station);
                playButton = itemView.findViewById(R.id.iv_play);

                // The listener is set once per holder, not on every bind. It reads the holder's
                // position at tap time, so it still points at the right station after the row is
                // recycled.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get the position of the clicked station
                        int pos = getAbsoluteAdapterPosition();

                        // Set playback parameters
                        PlaybackState.stationName = FavouriteActivity.this.stations.get(pos).getName();
                        PlaybackState.streamUri = FavouriteActivity.this.stations.get(pos).getRadioUrl();
                        // index records the position within the favourites list shown on
                        // this screen. All PlaybackState fields are set before either service is
                        // started, so they already describe the tapped station.
                        PlaybackState.index = pos;
                        PlaybackState.imageUrl = FavouriteActivity.this.stations.get(pos).getImage_url();

                        PlaybackState.playing = true;
                        // Initialize and start the RadiophonyService
                        Intent radiophonyIntent = new Intent(FavouriteActivity.this, RadiophonyService.class);
                        radiophonyIntent.setAction(PlaybackState.serviceAction);
                        // startService only queues the start and returns, so the static
                        // configureWithStations call below runs before the service's lifecycle
                        // callbacks on this thread.
                        startService(radiophonyIntent);

                        RadiophonyService.configureWithStations(getApplicationContext(), FavouriteActivity.this.stations.get(pos), 1);

                        Intent backgroundService = new Intent(FavouriteActivity.this, BackgroundService.class);
                        backgroundService.setAction(PlaybackState.serviceAction);
                        startService(backgroundService);

                        // Generate a random number for ad probability
                        int adProbability = (int) (Math.random() * 50 + 1);

                        // Create an intent to start the PlayerActivity
                        Intent intent = new Intent(FavouriteActivity.this, PlayerActivity.class);
                        intent.putExtra("from", "fav");

                        // Determine whether to show an interstitial ad before opening PlayerActivity
                        if (adProbability > 10) { // Show an interstitial ad with a probability of 80%
                            // On this path the player opens from the callback passed to showAd, so
                            // whether and when it opens depends on InterstitialManager invoking
                            // that callback.
                            InterstitialManager.getInstance().showAd(() -> startPlayerActivity(intent));
                        } else {
                            startActivity(intent);
                        }
                    }
                    // Start the PlayerActivity
                    private void startPlayerActivity(Intent intent) {
                        startActivity(intent);
                    }
                });
            }
        }
    }


}
