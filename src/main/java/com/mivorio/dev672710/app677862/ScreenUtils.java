/*
 * Static screen queries read from the given context's current resources.
 */
package com.mivorio.dev672710.app677862;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Columns are adjusted on tablet-size screens, whose smallest width is 600dp or more.
     */
    public static boolean shouldAdjustColumns(Context context) {
        // smallestScreenWidthDp stays the same on rotation, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        // Taken from the current display metrics, so it changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
