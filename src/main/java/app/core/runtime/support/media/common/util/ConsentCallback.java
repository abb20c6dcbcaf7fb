package app.core.runtime.support.media.common.util;

/**
 * Told once how the consent request ended.
 */
public interface ConsentCallback {
    void onComplete();

    void onError();
}
