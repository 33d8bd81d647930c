/*
 * Base activity for dashboard screens, each subclass choosing whether it shows an action bar and a
 * content ad. In onCreate, when an action bar is shown, up navigation is turned off. Otherwise,
 * the activity finds its own position in getActivityClasses() and stores it in selectedIndex. It
 * then loads a content ad if asked and always reports creation to AdManager. The options menu
 * comes from a menu resource plus a share item; share is handled here, and every other item goes
 * to OptionsMenuHandler.
 */
package com.mivorio.dev672710.app677862;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    protected abstract boolean showsActionBar();

    protected abstract boolean hasContentAd();

    private ImageView imageView;
    /**
     * -1 means the position has not been found; it is only computed when no action bar is shown,
     * and stays -1 if nothing matches.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.showsActionBar()) {

            ActionBar bar = this.getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(false);
            }
        } else if (this.selectedIndex == -1) {
            // determine the selected index
            final String[] activityClasses = getActivityClasses();

            // find the class name of this instance
            String className = this.getClass().getName();

            // Entries from getActivityClasses are names relative to the package, so "Home" matches
            // only when getClass().getName() equals the package name plus ".Home".
            String prefix = this.getPackageName() + ".";
            int index = -1;
            // iterate through each class name
            for (int i = 0, count = activityClasses.length; i < count; i++) {
                if (className.equals(prefix + activityClasses[i])) {
                    index = i;
                    break;
                }
            }

            this.selectedIndex = index;
        }

        if (this.hasContentAd()) {
            // Needs the current layout to contain the contentAdLayout view, because that view is
            // passed in as the ad's container.
            AdManager.loadContentAd(this, findViewById(R.id.contentAdLayout));
        }

        AdManager.onActivityCreated();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the drawable and background references before clearing the field, so the destroyed
        // activity's view no longer points at them.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = this.getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after inflating and is always shown in the action bar
        // with its own icon.
        MenuItem shareItem = menu
                .add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.share) {
            startActivity(DeviceSupport.createShareIntent(this));
            return true;
        }
        // Share is handled before anything else; for other items, super runs only when
        // OptionsMenuHandler returns false.
        return OptionsMenuHandler.onOptionsItemSelected(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }
}
