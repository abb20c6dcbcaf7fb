package app.core.runtime.support.media.common.util;

/**
 * An API call's HTTP response, over Retrofit's.
 */
public class Response<T> {
    private final retrofit2.Response<T> response;

    public Response(retrofit2.Response<T> response) {
        this.response = response;
    }

    /** The body; null when the server answered with an error. */
    public T body() {
        return response.body();
    }
}
