package app.core.runtime.support.media.common.util;

/**
 * An element of a BoolFlaggedList.
 */
public class FlaggedItem {
}
