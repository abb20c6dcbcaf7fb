package app.core.runtime.support.media.common.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

/**
 * Keeps the nested scroll axes accepted by a parent view, separately for touch
 * and non-touch scrolls.
 */

public class NestedScrollHelper {

    /**
     * The view argument is not stored.
     */
    public NestedScrollHelper(ViewGroup view) {
    }

    //Axes of the accepted nested scrolls, by scroll type
    public int touchAxes = 0, nonTouchAxes = 0;

    //NestedScrolling methods


    public int getScrollAxes() {
        // Union of both types, so an axis accepted for either scroll type is reported.
        return touchAxes | nonTouchAxes;
    }



    /**
     * Stores the axes of an accepted nested scroll for the given scroll type.
     *
     * @param child      Direct child of this ViewGroup containing target
     * @param target     View that initiated the nested scroll
     * @param nestedAxes Androids Nested Scroll values for the ongoing event
     * @param type       Scroll type, 1 for a non-touch scroll
     */
    public void acceptNestedScroll(View child, View target, int nestedAxes, int type) {
        // Any type other than TYPE_NON_TOUCH counts as a touch scroll.
        if (type == ViewCompat.TYPE_NON_TOUCH)
            nonTouchAxes = nestedAxes;
        else
            touchAxes = nestedAxes;
    }

    /**
     * Re-Implementation of {@link #acceptNestedScroll(View, View, int, int)} with the touch type (0) for the type param
     *
     * @see #acceptNestedScroll(View, View, int, int)
     */
    public void acceptNestedScroll(View child, View target, int nestedAxes) {
        acceptNestedScroll(child, target, nestedAxes, ViewCompat.TYPE_TOUCH);
    }

    public void stopNestedScroll(View target, int type) {
        // Clears only the given type's axes; the other type's accepted axes remain.
        if (type == ViewCompat.TYPE_NON_TOUCH)
            nonTouchAxes = 0;
        else
            touchAxes = 0;
    }


}
