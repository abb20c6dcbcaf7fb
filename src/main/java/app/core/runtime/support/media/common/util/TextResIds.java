/*
 * Copies two view ids from the generated R class into constants when the class first loads.
 */
package app.core.runtime.support.media.common.util;

import com.normerio.radiousa.R;

public final class TextResIds {
    public static final int primaryTextId;
    public static final int secondaryTextId;

    static {
        primaryTextId = R.id.tvTitleMedia;
        secondaryTextId = R.id.tvArtistMedia;
    }

}
