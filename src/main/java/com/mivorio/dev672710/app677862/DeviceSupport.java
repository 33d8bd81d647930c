/*
 * Static helpers for the tablet check and for sharing the app: the tablet check goes through the
 * application singleton, and the share intent wraps a plain-text send in a system chooser.
 */
package com.mivorio.dev672710.app677862;

import android.content.Context;
import android.content.Intent;

public final class DeviceSupport {

    private DeviceSupport() {
    }

    /**
     * True on a tablet-size screen, as ScreenUtils judges it.
     */
    public static boolean isTablet() {
        // Needs the application's onCreate to have run, since getInstance returns null before
        // that.
        return ScreenUtils.shouldAdjustColumns(MivorioApplication.getInstance());
    }

    /**
     * A chooser to share the app: its name and its store address.
     */
    public static Intent createShareIntent(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                context.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        return Intent.createChooser(share, context.getString(R.string.share_using));
    }
}
