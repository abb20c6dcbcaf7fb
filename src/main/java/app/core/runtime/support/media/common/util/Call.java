/*
 * Lets service interfaces return this wrapper instead of Retrofit's call. FACTORY, registered on
 * the builder, is asked once per service method and wraps each Retrofit call. enqueue hands the
 * async result to the app's Callback, with this wrapper and a Response wrapper in place of
 * Retrofit's objects.
 */
package app.core.runtime.support.media.common.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * An API call, over Retrofit's; FACTORY lets Retrofit's services return it.
 */
public class Call<T> {
    public static final CallAdapter.Factory FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Null tells Retrofit this factory does not handle the type, so other adapter
            // factories are tried.
            if (getRawType(returnType) != Call.class) return null;
            // For Call<ResponseBody> this is ResponseBody, the type the converter must produce; a
            // raw Call fails this cast.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<Object> adapt(retrofit2.Call<Object> call) {
                    return new Call<>(call);
                }
            };
        }
    };

    private final retrofit2.Call<T> call;

    public Call(retrofit2.Call<T> call) {
        this.call = call;
    }

    public void enqueue(final Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> c, retrofit2.Response<T> response) {
                callback.onResponse(Call.this, new Response<>(response));
            }

            @Override
            public void onFailure(retrofit2.Call<T> c, Throwable t) {
                callback.onFailure(Call.this, t);
            }
        });
    }
}
