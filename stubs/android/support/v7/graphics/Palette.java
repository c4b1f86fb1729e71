// Stand-in for the support library's Palette (android.support.v7.graphics.Palette, palette-v7),
// which no registry here serves: a small working replacement. It samples the bitmap's pixels on
// a background thread, groups them into coarse colour buckets, and for each kind of colour
// (dark/light, vibrant/muted) picks the most common bucket of that kind; the listener gets the
// result on the main thread.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public final class Palette {
    /** Sampled pixels per side at most; larger bitmaps are read with a stride. */
    private static final int MAX_SIDE = 100;
    private static final float MIN_VIBRANT_SATURATION = 0.35f;
    private static final float MAX_MUTED_SATURATION = 0.4f;
    private static final float MAX_DARK_LIGHTNESS = 0.45f;
    private static final float MIN_LIGHT_LIGHTNESS = 0.55f;

    private final Integer darkVibrant;
    private final Integer darkMuted;
    private final Integer lightVibrant;
    private final Integer lightMuted;

    private Palette(Map<Integer, int[]> buckets) {
        darkVibrant = pick(buckets, true, false);
        darkMuted = pick(buckets, false, false);
        lightVibrant = pick(buckets, true, true);
        lightMuted = pick(buckets, false, true);
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public int getDarkVibrantColor(int defaultColor) {
        return darkVibrant != null ? darkVibrant : defaultColor;
    }

    public int getDarkMutedColor(int defaultColor) {
        return darkMuted != null ? darkMuted : defaultColor;
    }

    public int getLightVibrantColor(int defaultColor) {
        return lightVibrant != null ? lightVibrant : defaultColor;
    }

    public int getLightMutedColor(int defaultColor) {
        return lightMuted != null ? lightMuted : defaultColor;
    }

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Builder {
        private final Bitmap bitmap;

        private Builder(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is not valid");
            }
            this.bitmap = bitmap;
        }

        /** Finds the colours in the background and hands them to the listener on the main thread. */
        public AsyncTask<Bitmap, Void, Palette> generate(final PaletteAsyncListener listener) {
            return new AsyncTask<Bitmap, Void, Palette>() {
                @Override
                protected Palette doInBackground(Bitmap... params) {
                    return new Palette(countBuckets(params[0]));
                }

                @Override
                protected void onPostExecute(Palette palette) {
                    listener.onGenerated(palette);
                }
            }.execute(bitmap);
        }
    }

    /** Buckets of 5 bits per channel: key = bucket, value = {count, red sum, green sum, blue sum}. */
    private static Map<Integer, int[]> countBuckets(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, Math.max(width, height) / MAX_SIDE);
        Map<Integer, int[]> buckets = new HashMap<Integer, int[]>();
        int[] row = new int[width];
        for (int y = 0; y < height; y += step) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x += step) {
                int pixel = row[x];
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                int key = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
                int[] bucket = buckets.get(key);
                if (bucket == null) {
                    bucket = new int[4];
                    buckets.put(key, bucket);
                }
                bucket[0]++;
                bucket[1] += r;
                bucket[2] += g;
                bucket[3] += b;
            }
        }
        return buckets;
    }

    /** The average colour of the most common bucket of the wanted kind, or null if there is none. */
    private static Integer pick(Map<Integer, int[]> buckets, boolean vibrant, boolean light) {
        int[] best = null;
        float[] sl = new float[2];
        for (int[] bucket : buckets.values()) {
            int color = average(bucket);
            toSaturationLightness(color, sl);
            boolean kind = vibrant ? sl[0] >= MIN_VIBRANT_SATURATION : sl[0] <= MAX_MUTED_SATURATION;
            boolean shade = light ? sl[1] >= MIN_LIGHT_LIGHTNESS : sl[1] <= MAX_DARK_LIGHTNESS;
            // The most common bucket wins outright. The library's Palette also weighs how close
            // saturation and lightness are to each target.
            if (kind && shade && (best == null || bucket[0] > best[0])) {
                best = bucket;
            }
        }
        return best != null ? average(best) : null;
    }

    private static int average(int[] bucket) {
        return Color.rgb(bucket[1] / bucket[0], bucket[2] / bucket[0], bucket[3] / bucket[0]);
    }

    /** Saturation and lightness (HSL), both in 0..1. */
    private static void toSaturationLightness(int color, float[] out) {
        float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float lightness = (max + min) / 2f;
        out[0] = max == min ? 0f : (max - min) / (1f - Math.abs(2f * lightness - 1f));
        out[1] = lightness;
    }
}
