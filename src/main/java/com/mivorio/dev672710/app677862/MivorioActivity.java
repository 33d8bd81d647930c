/*
 * Base for the app's screens. It applies the theme before the activity is created. When a subclass
 * calls initActivity, it builds the layout, sets the title and refreshes the ad area, in that
 * order. Subclasses supply the content through the abstract hooks.
 */
package com.mivorio.dev672710.app677862;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Subclasses call initActivity() once their onCreate has run.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Activity class names, relative to the application package, of the app's sections.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract String getScreenName();

    protected abstract boolean isBannerEnabled();

    protected abstract boolean isAdsEnabled();

    protected abstract void initLayout();

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate so the window is built with this theme.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected void initActivity() {
        initLayout();
        setTitle(getActivityTitle());
        // Runs last, once the content view exists; the base version is empty.
        refreshAdLayout();
    }

    public void refreshAdLayout() {
    }
}
