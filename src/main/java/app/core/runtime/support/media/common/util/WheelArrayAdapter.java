/*
 * Keeps the items array and gives a wheel its count and each item's text through String.valueOf,
 * so a null item shows as "null"; the context is not kept.
 */
package app.core.runtime.support.media.common.util;

import android.content.Context;

/**
 * A wheel's items, shown as their text.
 */
public class WheelArrayAdapter<T> {
    private final T[] items;

    public WheelArrayAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
