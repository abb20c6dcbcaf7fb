/*
 * Holds one layout resource id, fixed when the class first loads.
 */
package app.core.runtime.support.media.common.util;

public final class PlayerResIds {

    public static final int playerLayoutId;

    static {
        playerLayoutId = 2131034112;
    }
}
