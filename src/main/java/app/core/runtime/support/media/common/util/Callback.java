package app.core.runtime.support.media.common.util;

/**
 * Told how an API call ended.
 */
public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
