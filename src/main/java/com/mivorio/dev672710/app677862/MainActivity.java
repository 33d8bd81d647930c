/*
 * Fills in the dashboard's settings: sections from a string-array resource, the app name as title,
 * banner and ads off, the action bar shown and hasContentAd answering true.
 */
package com.mivorio.dev672710.app677862;

/**
 * The launcher: the dashboard of the app's sections.
 */
public class MainActivity extends DashboardActivity {

    @Override
    public String[] getActivityClasses() {
        // Each entry names a section activity relative to the package, as the base class contract
        // requires.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected boolean isBannerEnabled() {
        return false;
    }

    @Override
    protected boolean isAdsEnabled() {
        return false;
    }

    @Override
    protected boolean showsActionBar() {
        return true;
    }

    @Override
    protected boolean hasContentAd() {
        return true;
    }
}
