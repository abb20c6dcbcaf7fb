package app.core.runtime.support.media.common.util;

import java.util.Locale;

/**
 * A list of locales over a platform object, which unwrap gives back.
 */
public interface LocaleListInterface {
    Locale getLocale(int index);

    Object unwrap();
}
