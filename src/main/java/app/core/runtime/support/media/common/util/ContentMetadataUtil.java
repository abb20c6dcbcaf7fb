/*
 * Static readers for two cache ContentMetadata entries.
 */
package app.core.runtime.support.media.common.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class ContentMetadataUtil {
    /**
     * Returns null when no redirect entry is stored; otherwise it parses the stored string into a
     * Uri.
     */
    public static Uri getRedirectUri(ContentMetadata contentMetadata) {
        String redirectedUriString = contentMetadata.get(ContentMetadata.KEY_REDIRECTED_URI, (String) null);
        return redirectedUriString == null ? null : Uri.parse(redirectedUriString);
    }

    /**
     * Yields C.LENGTH_UNSET when the metadata has no content-length entry.
     */
    public static long getContentLength(ContentMetadata contentMetadata) {
        return contentMetadata.get(ContentMetadata.KEY_CONTENT_LENGTH, C.LENGTH_UNSET);
    }
}
