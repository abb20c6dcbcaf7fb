/*
 * Runs text entering a TextView through EmojiCompat, and re-runs the view's whole text once
 * EmojiCompat finishes loading if input arrived before that. filter() checks the load state on
 * every edit. While loading, it registers the lazily created MetadataLoadCallback and passes input
 * through unchanged. After a successful load, it returns the processed replacement. The callback
 * holds the view and filter weakly and acts only while this filter is still in the view's filter
 * array.
 */
package app.core.runtime.support.media.common.util;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EmojiInputFilter implements InputFilter {

    /**
     * The TextView that this InputFilter is attached to.
     */
    public final TextView view;

    /**
     * Created on first use by getCallback and reused after that, so repeated filter calls during
     * loading hand EmojiCompat the same instance.
     */
    public EmojiCompat.InitCallback callback;

    /**
     * @param view receiver TextView
     */
    public EmojiInputFilter(final TextView view) {
        this.view = view;
    }

    /**
     * sets selection to a valid range inside a Spannable
     */
    public static void setSelectionSafely(Spannable spannable, int selectionStart, int selectionEnd) {
        // Negative offsets are dropped: (3, 7) selects a range, (-1, 5) puts the caret at 5, and
        // (-1, -1) leaves the selection unchanged.
        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(spannable, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionEnd);
        }
    }

    public final EmojiCompat.InitCallback getCallback() {
        if (callback == null) {
            callback = new MetadataLoadCallback(view, this);
        }
        return callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence filter(final CharSequence source, final int sourceStart, final int sourceEnd, Spanned spanned, final int dstart, final int dend) {
        if (view.isInEditMode()) {
            return source;
        }

        // Other load states, such as a failed load, reach the final return and leave the input
        // unprocessed.
        switch (EmojiCompat.get().getLoadState()) {
            case EmojiCompat.LOAD_STATE_LOADING:
            case EmojiCompat.LOAD_STATE_DEFAULT: {
                EmojiCompat.get().registerInitCallback(getCallback());
                return source;
            }
            case EmojiCompat.LOAD_STATE_SUCCEEDED: {
                final boolean hasNoExistingSpans = dstart == 0 && dend == 0 && spanned.length() == 0;
                // Processing is skipped only when the destination is empty, the edit is at offset
                // 0, and source is the very object the view currently returns from getText.
                final boolean doesNotNeedEmojiSpanning = hasNoExistingSpans && source == view.getText();
                if (!doesNotNeedEmojiSpanning && source != null) {
                    final CharSequence t;
                    // Only the inserted slice is processed: for source "abcdefg" with sourceStart
                    // 2 and sourceEnd 5, t is "cde" and process covers 0 to 3.
                    if (sourceStart != 0 || sourceEnd != source.length()) {
                        t = source.subSequence(sourceStart, sourceEnd);
                    } else {
                        t = source;
                    }
                    return EmojiCompat.get().process(t, 0, t.length());
                }
            }
        }

        return source;
    }

    public static class MetadataLoadCallback extends EmojiCompat.InitCallback {
        /**
         * Weak references let the view and filter be collected while EmojiCompat still holds this
         * callback, so either get() may later return null.
         */
        public final Reference<TextView> viewRef;
        public final Reference<EmojiInputFilter> filterRef;

        public MetadataLoadCallback(TextView view, EmojiInputFilter filter) {
            this.viewRef = new WeakReference<>(view);
            this.filterRef = new WeakReference<>(filter);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            final TextView tv = viewRef.get();
            // Stops if the view or filter was collected, or if the filter was removed from the
            // view.
            if (!containsFilter(tv, filterRef.get())) {
                return;
            }
            if (tv.isAttachedToWindow()) {
                final CharSequence text = tv.getText();
                final CharSequence processed = EmojiCompat.get().process(text);
                // Returning the same object means process had nothing to replace.
                if (text == processed) {
                    return;
                }

                final int selStart = Selection.getSelectionStart(processed);
                final int selEnd = Selection.getSelectionEnd(processed);
                tv.setText(processed);

                if (processed instanceof Spannable) {
                    EmojiInputFilter.setSelectionSafely((Spannable) processed, selStart, selEnd);
                }
            }
        }

        /**
         * Determine whether the InputFilter is still attached to the TextView.
         */
        public final boolean containsFilter(TextView textView, InputFilter filter) {
            // Compares by identity, so an equal but separate filter instance does not count as
            // attached.
            if (filter != null && textView != null) {
                final InputFilter[] filters = textView.getFilters();
                if (filters == null) return false;
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i] == filter) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
