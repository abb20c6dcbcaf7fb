/*
 * Two static pass-throughs to MenuItemCompat: one sets a menu item's show-as-action flags, the
 * other attaches a view to the item and returns what MenuItemCompat returns.
 */
package app.core.runtime.support.media.common.util;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;

/**
 * Menu item settings, handed on to MenuItemCompat.
 */
public final class MenuHelper {
    public static void setShowAsAction(MenuItem item, int actionEnum) {
        MenuItemCompat.setShowAsAction(item, actionEnum);
    }

    public static MenuItem setActionView(MenuItem item, View view) {
        return MenuItemCompat.setActionView(item, view);
    }
}
