package app.core.runtime.support.media.common.util;

import android.content.Context;

import com.normerio.radiousa.model.Model_Stations;
import com.normerio.radiousa.model.TrendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list a station was played from, so the player can step through it. The lists are kept
 * as given, not copied: a screen that filters its list changes what is held here too.
 */
public final class FavouritesStore {
    private static final FavouritesStore instance = new FavouritesStore();
    private List<Model_Stations> stations = new ArrayList<>();
    private List<TrendModel> trends = new ArrayList<>();

    public static FavouritesStore getInstance(Context context) {
        return instance;
    }

    public void saveStations(Context context, List<Model_Stations> stations) {
        this.stations = stations;
    }

    public List<Model_Stations> loadStations(Context context) {
        return stations;
    }

    public void setTrends(Context context, List<TrendModel> trends) {
        this.trends = trends;
    }

    public List<TrendModel> loadTrends(Context context) {
        return trends;
    }
}
