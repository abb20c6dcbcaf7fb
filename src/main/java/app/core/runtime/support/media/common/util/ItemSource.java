package app.core.runtime.support.media.common.util;

import java.util.Iterator;

/**
 * Single-method interface, so a lambda or method reference can provide it.
 */
public interface ItemSource<T> {

    /**
     * Returns an iterator over elements of type {@code T}.
     *
     * @return an Iterator.
     */
    Iterator<T> iterator();
}
