/*
 * Exposes Kotlin's Iterator.asSequence to Java; the sequence draws from the one iterator, so a
 * second iteration throws IllegalStateException.
 */
package app.core.runtime.support.media.common.util;

import java.util.Iterator;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Iterators as Kotlin sequences.
 */
public final class IteratorSequences {
    public static <T> Sequence<T> asSequence(Iterator<T> iterator) {
        return SequencesKt.asSequence(iterator);
    }
}
