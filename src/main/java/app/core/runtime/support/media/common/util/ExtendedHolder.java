/*
 * Subclass of BaseHolder that adds no members, so it behaves exactly as BaseHolder.
 */
package app.core.runtime.support.media.common.util;

public class ExtendedHolder extends BaseHolder {
}
