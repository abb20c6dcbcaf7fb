package lib.radio.app.core.common.support.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Blurs a bitmap: a box blur of the given radius, run across the rows and then down the columns,
 * twice, which comes close to a Gaussian blur.
 */
public final class BlurBuilder {
    private Bitmap source;
    private float radius = 1f;
    private boolean dither;

    public static BlurBuilder with(Context context) {
        return new BlurBuilder();
    }

    public BlurBuilder source(Bitmap source) {
        this.source = source;
        return this;
    }

    public BlurBuilder radius(float radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder dither(boolean dither) {
        this.dither = dither;
        return this;
    }

    /** A new bitmap; the source is left as it was. */
    public Bitmap build() {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setDither(dither);
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, Math.round(radius));
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, r, true);
            pixels = boxBlur(pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One pass along rows (or columns): each pixel becomes the mean of the 2r+1 around it. */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? h : w;
        int length = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, red = 0, green = 0, blue = 0;
                int from = Math.max(0, i - r);
                int to = Math.min(length - 1, i + r);
                for (int k = from; k <= to; k++) {
                    int p = in[rows ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                }
                int n = to - from + 1;
                out[rows ? line * w + i : i * w + line] = (int) (a / n) << 24 | (int) (red / n) << 16
                        | (int) (green / n) << 8 | (int) (blue / n);
            }
        }
        return out;
    }
}
