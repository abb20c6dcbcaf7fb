/*
 * Supplies a single OggExtractor for every load, so media from this factory is parsed only as Ogg.
 */
package app.core.runtime.support.media.common.util;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;

import java.util.List;
import java.util.Map;

/**
 * Factory creating a single {@link OggExtractor}.
 */
public final class OggExtractorsFactory implements ExtractorsFactory {

    public static final OggExtractorsFactory instance = new OggExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        // Each call builds a new array with a new extractor instead of sharing one between loads.
        return new Extractor[] {
                new OggExtractor(),
        };
    }

    @Override
    public Extractor[] createExtractors(
            Uri uri, Map<String, List<String>> responseHeaders) {
        // The uri-and-headers overload delegates to ExtractorsFactoryDefaults and passes this
        // factory along.
        return ExtractorsFactoryDefaults.createExtractors(this, uri, responseHeaders);
    }
}
