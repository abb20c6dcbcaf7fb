package app.core.runtime.support.media.common.util;

/**
 * Names of the settings in radio-api.properties, read through ConfigReader.read.
 */
public final class ApiConfig {
    public static final String baseUrl = "base_url";
    public static final String apiKey = "api_key";
    public static final String artApiKey = "art_api_key";
    /** Address of the album-art lookup (track.getinfo). */
    public static final String artUrl = "art_url";
    /** Words that, in a track's title or artist, keep ads away while it plays. */
    public static final String[] KEYWORDS = ConfigReader.read("keywords").split(",");

    private ApiConfig() {
    }
}
