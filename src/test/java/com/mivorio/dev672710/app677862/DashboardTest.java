/*
 * Checks the launcher screen under Robolectric. It covers the single section tile and the screen
 * that tile opens, the share item, the shared Up handling, the column recount on a wide screen and
 * the grid losing its adapter when detached. Screens helpers start the app and open the screens.
 */
package com.mivorio.dev672710.app677862;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsTheGallerySectionAndATapOpensIt() {
        MainActivity main = Screens.startApp();
        RecyclerView sections = (RecyclerView) main.findViewById(R.id.recycler);
        // One entry in the section array gives exactly one tile, labelled with the activity's
        // manifest label.
        assertEquals(1, sections.getChildCount());
        assertEquals("Nature Gallery", ((TextView) sections.getChildAt(0)).getText().toString());

        // The gallery id must equal the trailing digits of the class name, which is what
        // resolveGalleryId extracts.
        Gallery125816 index = Screens.openIndex().get();
        assertEquals("Nature Gallery", index.getTitle().toString());
        assertEquals(125816, index.galleryId);
    }

    @Test
    public void shareItemOffersTheAppAsPlainText() {
        MainActivity main = Screens.startApp();
        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.share));

        // The dashboard starts a chooser, so the send intent is checked after unwrapping it.
        Intent share = Screens.chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share_app_text format, filled with the app name and the store address built from the
        // package name.
        assertEquals("Nature Wallpaper: https://play.google.com/store/apps/details?id=com.mivorio.dev672710.app677862",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void optionsMenuHandlerFinishesOnUpAndLeavesOtherItems() {
        MainActivity main = Screens.startApp();
        // An item other than Up is left unhandled, and the activity keeps running.
        assertFalse(main.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(main.isFinishing());
        assertEquals(-1, OptionsMenuHandler.resolveGalleryId(main));

        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1080dp-h1920dp-mdpi")
    public void columnCountIsRecomputedOnceTheGridHasAWidth() {
        // The qualifier gives a tablet-size screen at mdpi, where one dp equals one pixel.
        MainActivity main = Screens.startApp();
        DetachingRecyclerView grid = new DetachingRecyclerView(main);
        ColumnGridLayoutManager layout = new ColumnGridLayoutManager(main, 2);
        grid.setLayoutManager(layout);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(grid, new FrameLayout.LayoutParams(1600, 400));
        // Before any layout pass, the manager still reports the count it was built with.
        assertEquals(2, layout.getSpanCount());

        // 540 px wanted a column: 1600 px fits 3 columns of 533 best
        shadowOf(Looper.getMainLooper()).idle();
        // The count changes only once queued main-thread work runs, which is why the looper is
        // idled first.
        assertEquals(3, layout.getSpanCount());
    }

    @Test
    public void detachedGridDropsItsAdapter() {
        MainActivity main = Screens.startApp();
        RecyclerView sections = (RecyclerView) main.findViewById(R.id.recycler);
        ((ViewGroup) sections.getParent()).removeView(sections);
        // Checked right after removal with no idle, so the adapter must be cleared during the
        // detach itself.
        assertNull(sections.getAdapter());
    }
}
