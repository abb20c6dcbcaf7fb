package app.core.runtime.support.media.common.util;

/**
 * The base of the app's holder types.
 */
public class BaseHolder {
}
