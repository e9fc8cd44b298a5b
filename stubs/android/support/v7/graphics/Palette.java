// Stand-in for android.support.v7.graphics.Palette (palette-v7, not served by any registry): extracts the
// muted colour of a Bitmap off the main thread. Colours are counted in 4-bit-per-channel buckets over a
// sample of the pixels; the muted one is the bucket of low saturation and middle lightness scoring best on
// closeness to saturation 0.3, lightness 0.5 and on its count against the largest such bucket. a(int) is the shrunk name its
// caller uses for that colour (or the default when the image has none).
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.ColorUtils;

public final class Palette {
    private final Integer mutedColor;

    private Palette(Integer mutedColor) {
        this.mutedColor = mutedColor;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public int a(int defaultColor) {
        return mutedColor != null ? mutedColor : defaultColor;
    }

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Builder {
        private static final int MAX_SAMPLES = 12544;

        private final Bitmap bitmap;

        private Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void generate(final PaletteAsyncListener listener) {
            new AsyncTask<Void, Void, Palette>() {
                @Override
                protected Palette doInBackground(Void... params) {
                    return generate();
                }

                @Override
                protected void onPostExecute(Palette palette) {
                    listener.onGenerated(palette);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private Palette generate() {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The library scales the bitmap down to about this area and quantizes colours into at
            // most 16 swatches; this stub only samples every step-th pixel into fixed buckets, so
            // the muted colour can differ.
            int step = Math.max(1, pixels.length / MAX_SAMPLES);

            int[] counts = new int[1 << 12];
            long[] sums = new long[(1 << 12) * 3];
            for (int i = 0; i < pixels.length; i += step) {
                int pixel = pixels[i];
                if ((pixel >>> 24) < 128) {
                    continue;
                }
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                int bucket = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
                counts[bucket]++;
                sums[bucket * 3] += r;
                sums[bucket * 3 + 1] += g;
                sums[bucket * 3 + 2] += b;
            }

            float[][] hsl = new float[counts.length][];
            int[] colors = new int[counts.length];
            int maxCount = 0;
            for (int bucket = 0; bucket < counts.length; bucket++) {
                int count = counts[bucket];
                if (count == 0) {
                    continue;
                }
                int r = (int) (sums[bucket * 3] / count);
                int g = (int) (sums[bucket * 3 + 1] / count);
                int b = (int) (sums[bucket * 3 + 2] / count);
                float[] color = new float[3];
                ColorUtils.RGBToHSL(r, g, b, color);
                if (color[1] <= 0.4f && color[2] >= 0.3f && color[2] <= 0.7f) {
                    hsl[bucket] = color;
                    colors[bucket] = 0xff000000 | (r << 16) | (g << 8) | b;
                    maxCount = Math.max(maxCount, count);
                }
            }

            Integer best = null;
            float bestScore = 0;
            for (int bucket = 0; bucket < counts.length; bucket++) {
                if (hsl[bucket] == null) {
                    continue;
                }
                float score = (1 - Math.abs(hsl[bucket][1] - 0.3f)) * 3
                        + (1 - Math.abs(hsl[bucket][2] - 0.5f)) * 6
                        + (float) counts[bucket] / maxCount * 6;
                if (best == null || score > bestScore) {
                    best = colors[bucket];
                    bestScore = score;
                }
            }
            return new Palette(best);
        }
    }
}
