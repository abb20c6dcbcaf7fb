package app.core.runtime.support.media.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normerio.radiousa.model.Model_Stations;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads the API settings, and keeps the user's stored choices: the push flag and the favourite
 * stations.
 */
public final class ConfigReader {
    private static final Properties settings = new Properties();

    static {
        try (InputStream in = ConfigReader.class.getResourceAsStream("/radio-api.properties")) {
            if (in != null) settings.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private ConfigReader(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** A reader over the app's stored preferences, which the platform keeps cached. */
    public static ConfigReader getInstance(Context context) {
        return new ConfigReader(context);
    }

    /** The setting's value; a system property radio.NAME wins over the file. */
    public static String read(String name) {
        return System.getProperty("radio." + name, settings.getProperty(name, ""));
    }

    /** 1 lets the sleep timer close the screens and end the app, 0 keeps them open. */
    public int getPushFlag() {
        return prefs.getInt("push_flag", 1);
    }

    public void setPushFlag(int flag) {
        prefs.edit().putInt("push_flag", flag).apply();
    }

    public List<Model_Stations> getFavourites(Context context) {
        List<Model_Stations> list = gson.fromJson(prefs.getString("favourites", "[]"),
                new TypeToken<List<Model_Stations>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public boolean isFavourite(Model_Stations station) {
        return indexOf(getFavourites(null), station) >= 0;
    }

    public void addFavourite(Context context, Model_Stations station) {
        List<Model_Stations> list = getFavourites(context);
        if (indexOf(list, station) < 0) {
            list.add(station);
            prefs.edit().putString("favourites", gson.toJson(list)).apply();
        }
    }

    public void removeFavourite(Context context, Model_Stations station) {
        List<Model_Stations> list = getFavourites(context);
        int i = indexOf(list, station);
        if (i >= 0) {
            list.remove(i);
            prefs.edit().putString("favourites", gson.toJson(list)).apply();
        }
    }

    /** A station is known by its stream URL. */
    private static int indexOf(List<Model_Stations> list, Model_Stations station) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).getRadioUrl()).equals(station.getRadioUrl())) return i;
        }
        return -1;
    }
}
