/*
 * Static menu helpers for any screen: one handles the Up item, and the other derives a gallery
 * number from the activity's class name.
 */
package com.mivorio.dev672710.app677862;

import android.app.Activity;
import android.view.MenuItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OptionsMenuHandler {

    /**
     * Anchored at the end, so only a final run of digits counts; a name with digits in the middle
     * and none at the end gives no match.
     */
    private static final Pattern TRAILING_DIGITS = Pattern.compile("(\\d+)$");

    private OptionsMenuHandler() {
    }

    /**
     * Handles the items every screen shares: Up finishes the activity. Returns false for the rest.
     */
    public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The digits that end the activity's class name, e.g. 125816 for Gallery125816; -1 where there
     * are none.
     */
    public static int resolveGalleryId(Activity activity) {
        Matcher matcher = TRAILING_DIGITS.matcher(activity.getClass().getSimpleName());
        // With the anchor, find returns the trailing run. MainActivity ends in no digits and gets
        // -1. A run too long for an int makes parseInt throw.
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
