/*
 * A FlaggedList of FlaggedItem whose superclass is always constructed with false.
 */
package app.core.runtime.support.media.common.util;

public final class BoolFlaggedList extends FlaggedList<FlaggedItem> {
    public BoolFlaggedList() {
        super(false);
    }
}
