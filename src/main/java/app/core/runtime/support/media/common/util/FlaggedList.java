package app.core.runtime.support.media.common.util;

import java.util.ArrayList;

/**
 * A list that carries one flag, fixed when it is made.
 */
public class FlaggedList<T> extends ArrayList<T> {
    public final boolean flag;

    public FlaggedList(boolean flag) {
        this.flag = flag;
    }
}
