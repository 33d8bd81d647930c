/*
 * Exercises the full-screen photo pager. It covers opening at a given position and swiping,
 * toggling captions on every live page and across re-creation, and sharing the current photo from
 * both menus. It also covers set-as-wallpaper with the permission denied, with it granted, and
 * with nothing to take the chooser. Pages are reached through the adapter's stored fragments, so
 * only pages that currently have a view can be inspected.
 */
package com.mivorio.dev672710.app677862;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    private static View page(Gallery125816_Content pager, int position) {
        // Goes through the adapter's stored fragment for the position and then its view; a page
        // with no view makes the helpers below fail.
        return pager.adapter.fragments.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads the panel that setCaptionShown switches between VISIBLE and GONE.
     */
    private static int captionVisibility(Gallery125816_Content pager, int position) {
        return page(pager, position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
        final Gallery125816_Content pager = Screens.openPhoto(1).get();
        // Opened for position 1, the pager shows the second photo.
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals("Green Hill", text(page(pager, 1), R.id.title));
        assertEquals("A green square on a pale field.", text(page(pager, 1), R.id.caption));
        // The photo arrives through the background cache load, so the test idles until it is
        // drawn.
        Screens.idleUntil(() -> ((ImageView) page(pager, 1).findViewById(R.id.photo)).getDrawable() != null);

        pager.pager.setCurrentItem(2);
        // Idling lets the pager settle on position 2 before the third page's title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue Lake", text(page(pager, 2), R.id.title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery125816_Content> controller = Screens.openPhoto(1);
        // Captions start shown, so one toggle hides them.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // All three pages are checked, so the toggle must reach pages other than the current one.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, captionVisibility(controller.get(), i));
        }

        // recreate destroys and rebuilds the activity and its fragments from saved state; the
        // hidden state has to come back from the fragment arguments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(controller.get(), 1));

        // A second toggle shows them again on every page, which proves the rebuilt pages are the
        // ones being updated.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, captionVisibility(controller.get(), i));
        }
    }

    @Test
    public void shareFromTheMenuAndTheContextMenuSendsTheCurrentPhoto() {
        // Position 2 is the third photo, so the expected asset is photo_3.jpg.
        Gallery125816_Content pager = Screens.openPhoto(2).get();
        Uri photo = Uri.parse("content://com.mivorio.dev672710.app677862.provider.FileAssetProvider/"
                + Screens.PHOTOS + "photo_3.jpg");

        // The options-menu share and the long-press share must both send the photo on the current
        // page.
        shadowOf(pager).clickMenuItem(R.id.share);
        Intent share = Screens.chosen(shadowOf(pager).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(photo, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The long press is raised on the page's photo view, which the fragment registers for the
        // activity's context menu.
        pager.onContextItemSelected(Screens.contextItem(page(pager, 2).findViewById(R.id.photo), 3));
        assertEquals(photo, Screens.chosen(shadowOf(pager).getNextStartedActivity())
                .getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperAsksForPermissionAndOnceGrantedOffersTheExportedPhoto() throws Exception {
        Gallery125816_Content pager = Screens.openPhoto(2).get();
        // Installed before any export so the inserted row can be read back.
        Screens.LegacyMediaStore mediaStore = Screens.LegacyMediaStore.install();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission, the menu item only requests it, with code 2.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        pager.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The denial must end the action before any file is written.
        assertFalse(new File(Screens.exportDir(), "wallpaper.jpg").exists());

        // With the permission granted, the long-press path exports at once without a new request.
        shadowOf(pager.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        pager.onContextItemSelected(Screens.contextItem(page(pager, 2).findViewById(R.id.photo), 1));
        File exported = new File(Screens.exportDir(), "wallpaper.jpg");
        // No row was seeded, so wallpaper.jpg is the first path the media store sees and the app
        // inserts it as row 1.
        assertEquals(exported.getAbsolutePath(), mediaStore.paths.get(0));
        Intent attach = Screens.chosen(shadowOf(pager).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
    }

    @Test
    @Config(shadows = Screens.HostWallpaperManager.class)
    public void wallpaperWithNoTakerSetsTheStreamAndToastsOnce() throws Exception {
        // Position 0 is the first photo, which matches photo_1.jpg below.
        Gallery125816_Content pager = Screens.openPhoto(0).get();
        Screens.LegacyMediaStore.install();
        shadowOf(pager.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Makes intents that nothing answers fail to start, so nothing takes the set-as intents.
        shadowOf(pager.getApplication()).checkActivities(true);

        pager.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A change before the app's own request produces no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(Screens.read(pager.getAssets().open(Screens.PHOTOS + "photo_1.jpg")),
                Screens.HostWallpaperManager.stream);
        pager.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The second change broadcast must not add a second toast.
        pager.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
