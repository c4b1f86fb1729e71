package com.dordato.grand_slam_collectibles.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;

/**
 * Colours taken from a banner image, as "#RRGGBB" strings for Color.parseColor. Callers scale the
 * bitmap down (100 x 100) first. Fully transparent pixels are left out; an image without any
 * other pixel gives white.
 */
public class ColorUtils {

    /**
     * The average colour of the pixels.
     */
    public static String getDominantColor1(Bitmap foBitmap) {
        // Sums are long: a 100 x 100 bitmap sums at most 2,550,000 per channel, but int would
        // overflow past about 8.4 million opaque pixels.
        long llRed = 0, llGreen = 0, llBlue = 0, llCount = 0;
        int[] laPixels = getPixels(foBitmap);
        for (int liPixel : laPixels) {
            if (Color.alpha(liPixel) == 0)
                continue;
            llRed += Color.red(liPixel);
            llGreen += Color.green(liPixel);
            llBlue += Color.blue(liPixel);
            llCount++;
        }
        if (llCount == 0)
            return toHex(Color.WHITE);
        // Integer division rounds down: red sums 250 + 251 over 2 pixels give 250.
        return toHex(Color.rgb((int) (llRed / llCount), (int) (llGreen / llCount), (int) (llBlue / llCount)));
    }

    /**
     * The most frequent colour: pixels are grouped by the top four bits of each channel, so that
     * near shades count together, and the average of the largest group is returned.
     */
    public static String getDominantColor4(Bitmap foBitmap) {
        HashMap<Integer, long[]> loGroups = new HashMap<>();
        long[] laLargest = null;
        for (int liPixel : getPixels(foBitmap)) {
            if (Color.alpha(liPixel) == 0)
                continue;
            // 4 bits per channel make a 12-bit key, 4096 groups: (0xAB, 0xCD, 0xEF) gives 0xACE.
            int liKey = ((Color.red(liPixel) >> 4) << 8) | ((Color.green(liPixel) >> 4) << 4) | (Color.blue(liPixel) >> 4);
            long[] laGroup = loGroups.get(liKey);
            if (laGroup == null) {
                // red, green and blue sums, then the pixel count
                laGroup = new long[4];
                loGroups.put(liKey, laGroup);
            }
            laGroup[0] += Color.red(liPixel);
            laGroup[1] += Color.green(liPixel);
            laGroup[2] += Color.blue(liPixel);
            laGroup[3]++;
            // Strict >: on a tie the group that reached the count first stays largest.
            if (laLargest == null || laGroup[3] > laLargest[3])
                laLargest = laGroup;
        }
        if (laLargest == null)
            return toHex(Color.WHITE);
        return toHex(Color.rgb((int) (laLargest[0] / laLargest[3]), (int) (laLargest[1] / laLargest[3]), (int) (laLargest[2] / laLargest[3])));
    }

    private static int[] getPixels(Bitmap foBitmap) {
        int[] laPixels = new int[foBitmap.getWidth() * foBitmap.getHeight()];
        foBitmap.getPixels(laPixels, 0, foBitmap.getWidth(), 0, 0, foBitmap.getWidth(), foBitmap.getHeight());
        return laPixels;
    }

    private static String toHex(int fiColor) {
        // The mask drops alpha: 0xFF336699 gives "#336699", white gives "#FFFFFF".
        return String.format("#%06X", fiColor & 0xFFFFFF);
    }
}
