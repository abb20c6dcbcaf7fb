package app.core.runtime.support.media.common.util;

import com.normerio.radiousa.wheel.WheelView;

/**
 * Told when a user scroll of a wheel starts and when it has settled.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
