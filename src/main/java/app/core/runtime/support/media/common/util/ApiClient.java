package app.core.runtime.support.media.common.util;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The radio API's calls that go through Retrofit.
 */
public final class ApiClient {
    public interface ApiService {
        /** Counts one play of the station; the trends are built from these counts. */
        @GET("index.php/endpoint/radio/play")
        Call<ResponseBody> reportPlay(@Query("id") String id, @Query("X-API-KEY") String apiKey);
    }

    /** A service for the base URL set now. */
    public static ApiService getService() {
        return new Retrofit.Builder()
                .baseUrl(ConfigReader.read(ApiConfig.baseUrl))
                .addCallAdapterFactory(Call.FACTORY)
                .build()
                .create(ApiService.class);
    }
}
