package app.core.runtime.support.media.common.util;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

/**
 * ExtractorsFactory's default for the URI and headers overload: the URI and headers are not needed,
 * and the factory's plain createExtractors() answers.
 */
public final class ExtractorsFactoryDefaults {
    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri,
                                               Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }
}
