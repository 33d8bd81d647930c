/*
 * Funnels every activity start through one static call; the private constructor keeps the class
 * from being instantiated.
 */
package com.mivorio.dev672710.app677862;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
