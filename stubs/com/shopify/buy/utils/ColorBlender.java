/* Stand-in for the Shopify Mobile Buy SDK's com.shopify.buy.utils.ColorBlender. */
package com.shopify.buy.utils;

public final class ColorBlender {
    private ColorBlender() {
    }

    /** The colour ratio of the way from colorFrom to colorTo (0: colorFrom, 1: colorTo), each ARGB channel apart. */
    public static int getBlendedColor(int colorFrom, int colorTo, float ratio) {
        int blended = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (colorFrom >>> shift) & 0xff, to = (colorTo >>> shift) & 0xff;
            blended |= Math.round(from + (to - from) * ratio) << shift;
        }
        return blended;
    }
}
