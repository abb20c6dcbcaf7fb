package app.core.runtime.support.media.common.util;

/**
 * Reads JVM system properties.
 */
public final class SystemProps {
    /** The property as a boolean, or the default when it is unset. */
    public static boolean getBoolean(String name, boolean defaultValue) {
        String value = System.getProperty(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
