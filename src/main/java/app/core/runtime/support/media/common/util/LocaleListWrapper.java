/*
 * Adapts an android.os.LocaleList to LocaleListInterface by delegating lookups, equality, hashing
 * and text to the wrapped list, and hands the raw list back through unwrap.
 */
package app.core.runtime.support.media.common.util;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListInterface {
    public final LocaleList localeList;

    /**
     * The argument must be a LocaleList, or the cast throws ClassCastException.
     */
    public LocaleListWrapper(Object list) {
        this.localeList = (LocaleList) list;
    }

    @Override
    public Locale getLocale(int index) {
        return localeList.get(index);
    }

    @Override
    public Object unwrap() {
        return localeList;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the wrapped list with whatever the other wrapper unwraps, so two wrappers over
        // equal lists are equal, consistent with hashCode.
        return localeList.equals(((LocaleListInterface) obj).unwrap());

    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
