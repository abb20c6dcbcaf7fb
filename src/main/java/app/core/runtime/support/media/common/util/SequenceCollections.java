/*
 * A static bridge that lets Java code collect a Kotlin Sequence into a List through the Kotlin
 * standard library.
 */
package app.core.runtime.support.media.common.util;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Kotlin sequences gathered into collections.
 */
public final class SequenceCollections {
    public static <T> List<T> toList(Sequence<T> sequence) {
        return SequencesKt.toList(sequence);
    }
}
