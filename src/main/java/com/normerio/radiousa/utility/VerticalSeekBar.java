/*
 * Width and height are swapped in measuring and sizing so the base SeekBar lays its track out
 * along the view's height, and the canvas is rotated to draw it upright. Touches are turned into
 * progress by hand from the y coordinate. The listener is kept here as well as given to the base
 * so the touch code can call its start and stop tracking hooks.
 */
package com.normerio.radiousa.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: drawn rotated a quarter turn, with the top at its maximum, and dragged
 * along its height.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the height as the width, so the base sizes its track to the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured with the specs swapped, then the result swapped back so the view takes its
        // upright size.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees turns the canvas's x axis upward; translating by minus the
        // height brings the drawing back into view, with progress 0 at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /** Lays the bar out again for its progress, after setProgress from code. */
    public void refresh() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through: the touch point sets the progress at once
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                // Distance of the touch above the track's bottom. For example, height 200 with
                // padding 10 top and bottom gives a track of 180; a touch at y 100 is 90 from the
                // bottom, so with max 100 the progress is 50.
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                // A track of zero or negative height gives 0 instead of dividing by zero.
                int progress = height <= 0 ? 0 : Math.round(getMax() * fromBottom / height);
                // Clamped because touches above or below the track give values outside 0 to max.
                setProgress(Math.max(0, Math.min(getMax(), progress)), true);
                refresh();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
            default:
                break;
        }
        // True for every action while enabled, so the view keeps getting the rest of the gesture.
        return true;
    }
}
