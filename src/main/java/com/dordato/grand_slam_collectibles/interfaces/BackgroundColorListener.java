/*
 * Callback pair: receive a background color with a foreground value, and report whether the
 * background color should be shown.
 */
package com.dordato.grand_slam_collectibles.interfaces;

public interface BackgroundColorListener {
    void onBackgroundColorFound(int color, int foreground);

    boolean shouldShowBackgroundColor();
}
