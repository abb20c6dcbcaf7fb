/*
 * Static pass-throughs to a Guava RowSortedTable, returning the table's own rowMap and rowKeySet
 * views rather than copies.
 */
package app.core.runtime.support.media.common.util;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

public final class RowSortedTableViews<R, C, V> {


    public static <R, C, V> Map<R, Map<C, V>> rowMap(final RowSortedTable<R, C, V> table) {
        return table.rowMap();
    }

    public static <R, C, V> Set<R> rowKeySet(final RowSortedTable<R, C, V> table) {
        return table.rowKeySet();
    }
}
