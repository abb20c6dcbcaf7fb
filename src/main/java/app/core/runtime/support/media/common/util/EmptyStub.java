/*
 * Declares an empty public class with no fields or methods.
 */
package app.core.runtime.support.media.common.util;

public class EmptyStub {}
