/*
 * Calls util helpers and the androidx.room invalidation binder types the way a caller would, under
 * Robolectric so that Uri, Parcel, EditText and LocaleList work. Each test builds its own inputs
 * and checks one helper's results. The emoji test resets EmojiCompat with its own config, which is
 * process-wide state. The two binder tests send arguments through Parcels, so the layout one side
 * writes must match what the other side reads.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Parcel;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.room.IMultiInstanceInvalidationCallback;
import androidx.room.IMultiInstanceInvalidationService;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations;
import com.google.android.exoplayer2.upstream.cache.DefaultContentMetadata;
import com.google.common.collect.TreeBasedTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.runtime.support.media.common.util.ContentMetadataUtil;
import app.core.runtime.support.media.common.util.EmojiInputFilter;
import app.core.runtime.support.media.common.util.LocaleListWrapper;
import app.core.runtime.support.media.common.util.NestedScrollHelper;
import app.core.runtime.support.media.common.util.OggExtractorsFactory;
import app.core.runtime.support.media.common.util.PlayerCallback;
import app.core.runtime.support.media.common.util.RowSortedTableViews;

/** The helper pieces of util and androidx.room, each from a caller's side. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void oggFactoryGivesAFreshExtractorByBothOverloads() {
        // Both overloads return an array holding one OggExtractor, and each call creates a new
        // instance.
        Extractor[] first = OggExtractorsFactory.instance.createExtractors();
        Extractor[] second = OggExtractorsFactory.instance.createExtractors(Uri.parse("http://x/a.ogg"), Collections.emptyMap());
        assertEquals(1, first.length);
        assertTrue(first[0] instanceof OggExtractor);
        assertTrue(second[0] instanceof OggExtractor);
        assertNotSame(first[0], second[0]);
    }

    @Test
    public void contentMetadataGivesTheRedirectAndLengthOrTheirAbsence() {
        // Stores the exo_redir and exo_len keys, which ContentMetadataUtil reads back as a Uri and
        // a long.
        DefaultContentMetadata stored = DefaultContentMetadata.EMPTY.copyWithMutationsApplied(
                new ContentMetadataMutations().set("exo_redir", "http://host/next").set("exo_len", 42L));
        assertEquals(Uri.parse("http://host/next"), ContentMetadataUtil.getRedirectUri(stored));
        assertEquals(42L, ContentMetadataUtil.getContentLength(stored));
        assertNull(ContentMetadataUtil.getRedirectUri(DefaultContentMetadata.EMPTY));
        // With nothing stored, the redirect is null and the length is C.LENGTH_UNSET.
        assertEquals(C.LENGTH_UNSET, ContentMetadataUtil.getContentLength(DefaultContentMetadata.EMPTY));
    }

    @Test
    public void emojiFilterPassesTextWhileLoadingAndKeepsValidSelectionEnds() {
        EmojiCompat.MetadataRepoLoaderCallback[] loading = new EmojiCompat.MetadataRepoLoaderCallback[1];
        // The config's loader only keeps the callback and loads nothing. EmojiCompat therefore
        // stays LOADING until the test calls onLoaded itself.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> loading[0] = callback) { });
        EditText view = new EditText(RuntimeEnvironment.getApplication());
        EmojiInputFilter filter = new EmojiInputFilter(view);
        view.setFilters(new InputFilter[] {filter});
        assertEquals(EmojiCompat.LOAD_STATE_LOADING, EmojiCompat.get().getLoadState());
        CharSequence typed = "hi there";
        // While loading, filter returns the same source object untouched.
        assertSame(typed, filter.filter(typed, 0, typed.length(), new SpannableString(""), 0, 0));
        // Repeated getCallback calls return one shared callback, and that callback remembers the
        // view and filter pairing.
        assertSame("one callback while loading", filter.getCallback(), filter.getCallback());
        EmojiInputFilter.MetadataLoadCallback callback = (EmojiInputFilter.MetadataLoadCallback) filter.getCallback();
        assertTrue(callback.containsFilter(view, filter));

        // Once loaded, only the inserted slice is processed and handed back.
        view.setText("typed while loading");
        // Finishes loading with a repo built from the default typeface. Idling the main looper
        // then delivers the result, and the view's text comes through unchanged.
        loading[0].onLoaded(MetadataRepo.create(Typeface.DEFAULT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EmojiCompat.LOAD_STATE_SUCCEEDED, EmojiCompat.get().getLoadState());
        assertEquals("typed while loading", view.getText().toString());
        // For source "abc" with start 1 and end 3, only the slice "bc" is returned.
        assertEquals("bc", filter.filter("abc", 1, 3, new SpannableString("x"), 1, 1).toString());
        // Once the filter is removed from the view, the callback no longer counts the view as
        // using it.
        view.setFilters(new InputFilter[0]);
        assertFalse(callback.containsFilter(view, filter));

        SpannableString text = new SpannableString("abcdef");
        EmojiInputFilter.setSelectionSafely(text, 1, 4);
        assertEquals(1, Selection.getSelectionStart(text));
        assertEquals(4, Selection.getSelectionEnd(text));
        // A negative start with end 3 gives a collapsed selection at 3.
        EmojiInputFilter.setSelectionSafely(text, -1, 3);
        assertEquals(3, Selection.getSelectionStart(text));
        assertEquals(3, Selection.getSelectionEnd(text));
        // With both ends negative, the selection stays at 3.
        EmojiInputFilter.setSelectionSafely(text, -1, -1);
        assertEquals(3, Selection.getSelectionStart(text));
    }

    @Test
    public void nestedScrollKeepsTouchAndNonTouchAxesApart() {
        NestedScrollHelper helper = new NestedScrollHelper(new FrameLayout(RuntimeEnvironment.getApplication()));
        // Axes are combined across types. The three-argument call adds axis 2 for the touch type
        // 0, and type 1 adds axis 1, giving 3. Stopping type 1 removes only 1, and stopping type 0
        // removes 2.
        helper.acceptNestedScroll(null, null, 2);
        helper.acceptNestedScroll(null, null, 1, 1);
        assertEquals(3, helper.getScrollAxes());
        helper.stopNestedScroll(null, 1);
        assertEquals(2, helper.getScrollAxes());
        helper.stopNestedScroll(null, 0);
        assertEquals(0, helper.getScrollAxes());
    }

    @Test
    public void localeListWrapperComparesHashesAndPrintsAsItsList() {
        LocaleList list = new LocaleList(Locale.US, Locale.FRANCE);
        LocaleListWrapper wrapper = new LocaleListWrapper(list);
        // Equality follows the wrapped lists, including locale order; hashCode and toString match
        // the list's own.
        assertEquals(new LocaleListWrapper(new LocaleList(Locale.US, Locale.FRANCE)), wrapper);
        assertNotEquals(new LocaleListWrapper(new LocaleList(Locale.FRANCE)), wrapper);
        assertEquals(list.hashCode(), wrapper.hashCode());
        assertEquals(list.toString(), wrapper.toString());
        assertEquals(Locale.FRANCE, wrapper.getLocale(1));
    }

    @Test
    public void rowSortedTableViewsAreTheTablesLiveViews() {
        TreeBasedTable<String, String, Integer> table = TreeBasedTable.create();
        table.put("b", "x", 1);
        // Views taken before the second put still see row "a", so they are live, and they keep
        // TreeBasedTable's sorted row order.
        java.util.Set<String> rows = RowSortedTableViews.rowKeySet(table);
        java.util.Map<String, java.util.Map<String, Integer>> rowMap = RowSortedTableViews.rowMap(table);
        table.put("a", "y", 2);
        assertEquals(java.util.Arrays.asList("a", "b"), new ArrayList<>(rows));
        assertEquals(Integer.valueOf(2), rowMap.get("a").get("y"));
    }

    /** Records each call of PlayerCallback. */
    static class Recorder extends PlayerCallback.Stub {
        /**
         * Each callback appends one line, and the test compares the lines in call order.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void playUri(int requestor, Uri uri, boolean asap, Bundle extras) {
            // Records null extras as "null"; otherwise records the value stored under key "k".
            calls.add("playUri " + requestor + " " + uri + " " + asap + " " + (extras == null ? null : extras.getString("k")));
        }

        @Override
        public void reportStatus(Bundle extras) {
            calls.add("reportStatus " + (extras == null ? null : extras.getString("k")));
        }

        @Override
        public void setVolume(int percent, Bundle extras) {
            calls.add("setVolume " + percent + " " + extras);
        }

        @Override
        public void sendCommand(String ac, Bundle extras) {
            calls.add("sendCommand " + ac + " " + extras.getString("k"));
        }

        @Override
        public void sendEvent(String ev, Bundle extras) {
            calls.add("sendEvent " + ev + " " + extras);
        }
    }

    /**
     * Writes a request the way a Stub reads it: the interface token, then each argument in order.
     * Integers and Strings are written directly and a Boolean as int 1 or 0. A null is written as
     * int 0, and any other object as int 1 followed by its Parcelable body, the presence flag used
     * for nullable Parcelable arguments.
     */
    private static void transact(Recorder stub, int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923");
        for (Object arg : args) {
            if (arg instanceof Integer) {
                data.writeInt((Integer) arg);
            } else if (arg instanceof String) {
                data.writeString((String) arg);
            } else if (arg instanceof Boolean) {
                data.writeInt((Boolean) arg ? 1 : 0);
            } else if (arg == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                ((android.os.Parcelable) arg).writeToParcel(data, 0);
            }
        }
        data.setDataPosition(0);
        // transact returns true only if the stub recognised the code. readException rethrows any
        // exception the stub wrote to the reply.
        assertTrue(stub.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    @Test
    public void playerCallbackStubUnpacksEachCode() throws Exception {
        Recorder stub = new Recorder();
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        // Codes 2 to 6 map to setVolume, sendCommand, reportStatus, sendEvent and playUri, as the
        // expected list shows; a null extras argument arrives as null.
        transact(stub, 2, 70, null);
        transact(stub, 3, "pause", extras);
        transact(stub, 4, extras);
        transact(stub, 5, "ended", null);
        transact(stub, 6, 7, Uri.parse("http://s/1"), true, extras);
        assertEquals(java.util.Arrays.asList("setVolume 70 null", "sendCommand pause v", "reportStatus v",
                "sendEvent ended null", "playUri 7 http://s/1 true v"), stub.calls);
        // Given the stub's own descriptor, queryLocalInterface returns the stub itself.
        assertSame(stub, stub.queryLocalInterface("w.jrqn8.uors.x3p.k99a.l3q.yxdxq.i923"));
    }

    @Test
    public void invalidationServiceProxyAndStubAgreeOnAllThreeCalls() throws Exception {
        List<Object> seen = new ArrayList<>();
        IMultiInstanceInvalidationService.Stub stub = new IMultiInstanceInvalidationService.Stub() {
            @Override
            public int registerCallback(IMultiInstanceInvalidationCallback callback, String text) {
                seen.add(callback);
                seen.add(text);
                return text.length();
            }

            @Override
            public void broadcastInvalidation(int number, String[] texts) {
                seen.add(number);
                seen.add(texts);
            }

            @Override
            public void unregisterCallback(IMultiInstanceInvalidationCallback callback, int number) {
                seen.add(callback);
                seen.add(number);
            }
        };
        // asInterface on a local stub returns that stub directly. The Proxy instead sends each
        // call through a Parcel to the stub's onTransact.
        assertSame(stub, IMultiInstanceInvalidationService.Stub.asInterface(stub));
        IMultiInstanceInvalidationService proxy = new IMultiInstanceInvalidationService.Stub.Proxy(stub);
        IMultiInstanceInvalidationCallback callback = new IMultiInstanceInvalidationCallback.Stub() { };
        // "hello" has length 5, so this shows the return value travels back through the reply.
        assertEquals(5, proxy.registerCallback(callback, "hello"));
        proxy.broadcastInvalidation(3, new String[] {"a", "b"});
        proxy.unregisterCallback(null, 9);
        assertSame(callback, seen.get(0));
        assertEquals("hello", seen.get(1));
        assertEquals(3, seen.get(2));
        assertArrayEquals(new String[] {"a", "b"}, (String[]) seen.get(3));
        // A null callback arrives at unregisterCallback as null.
        assertNull(seen.get(4));
        assertEquals(9, seen.get(5));
    }
}
