package com.mivorio.dev672710.app677862;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: no ad network is reached and no ad is ever shown.
 */
public class AdManager {

    /**
     * Ads are on unless the screen names no ad network ("none").
     */
    public boolean isEnabled(Context context, String network) {
        return !"none".equals(network);
    }

    /**
     * No ad arrives, so the layout stays empty and hidden.
     */
    public static void loadContentAd(Activity activity, LinearLayout layout) {
        layout.setVisibility(View.GONE);
    }

    public static void onActivityCreated() {
    }
}
