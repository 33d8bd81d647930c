/*
 * Two static checks decide whether the system set-wallpaper screen can be used, and a third call
 * starts it; isAvailable resolves through the application singleton.
 */
package com.mivorio.dev672710.app677862;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The system's own wallpaper picker, for when no app takes the "set as" chooser.
 */
public final class WallpaperFallback {

    private WallpaperFallback() {
    }

    /**
     * The "set as" chooser needs API 9 or later.
     */
    public static boolean supportsChooser() {
        return Build.VERSION.SDK_INT >= 9;
    }

    /**
     * True when an activity answers ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        // A null resolution means startActivity with this intent would throw
        // ActivityNotFoundException.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
