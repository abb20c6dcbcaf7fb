/*
 * Runtime-retained parameter annotation whose string value has no default, so every use must
 * supply one; reflection can read it.
 */
package app.core.runtime.support.media.common.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation carrying a required name.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ArgumentLabel {
    String value();
}
