/*
 * Runtime-retained method annotation whose string value is optional and defaults to empty, so
 * reflection can read it at run time.
 */
package app.core.runtime.support.media.common.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Method annotation carrying an optional name.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionAlias {
    String value() default "";
}
