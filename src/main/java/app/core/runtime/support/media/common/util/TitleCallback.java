package app.core.runtime.support.media.common.util;

/**
 * The callback a TitledCallbackSource holds.
 */
public interface TitleCallback {
}
