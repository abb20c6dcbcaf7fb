/*
 * The constructor makes the view its own scroll and value listener. scrollState remembers the last
 * state so that onScrollStateChange tells only moves into and out of idle. setViewAdapter turns
 * the adapter's items into the picker's displayed strings, and the current item is the picker
 * value, an index into them.
 */
package com.normerio.radiousa.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import app.core.runtime.support.media.common.util.OnWheelScrollListener;
import app.core.runtime.support.media.common.util.WheelArrayAdapter;

/**
 * A vertical picker of the adapter's items, on the framework's NumberPicker. The scrolling
 * listeners hear when a user scroll starts and when it has settled; a value that the user steps
 * with no scroll (a tap) is told as a settled scroll.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {
    /**
     * Called in the order they were added; the same listener added twice is told twice.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private int scrollState = SCROLL_STATE_IDLE;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setOnValueChangedListener(this);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setViewAdapter(WheelArrayAdapter<?> adapter) {
        String[] texts = new String[adapter.getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.getItemText(i).toString();
        }
        // The old displayed array is cleared before the range changes and the new one is set
        // after, so an array is never paired with a range of a different size.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int state) {
        // A change between touch scroll and fling is recorded but not reported, since neither side
        // is idle.
        if (scrollState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE) {
            for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
        } else if (scrollState != SCROLL_STATE_IDLE && state == SCROLL_STATE_IDLE) {
            for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
        }
        scrollState = state;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        // A value change while idle came with no scroll, so a start and a finish are sent back to
        // back. During a scroll the finish is left to the later move to idle.
        if (scrollState == SCROLL_STATE_IDLE) {
            onScrollStateChange(this, SCROLL_STATE_TOUCH_SCROLL);
            onScrollStateChange(this, SCROLL_STATE_IDLE);
        }
    }
}
