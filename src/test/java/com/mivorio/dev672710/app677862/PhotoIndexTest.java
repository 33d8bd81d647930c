/*
 * Exercises the gallery index: background thumbnail loads and the cache hit on a second visit, a
 * tap opening the pager at that position, and the long-press actions. Sharing sends a content URI.
 * The wallpaper tests cover the permission granted, explained and denied paths, export under a
 * free file name with a media store row, and the case where nothing takes the chooser. In that
 * case the stream is written directly or the system picker is used. Screens supplies app start,
 * context menu items, the export directory and a media store the test can inspect.
 */
package com.mivorio.dev672710.app677862;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * Tiles are addressed by child position, which matches adapter position only while every tile
     * is on screen.
     */
    private static ImageView thumbnail(Gallery125816 index, int position) {
        return (ImageView) index.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void thumbnailsLoadInTheBackgroundAndShowAtOnceOnceCached() throws Exception {
        final Gallery125816 index = Screens.openIndex().get();
        assertEquals(3, index.recyclerView.getChildCount());
        // Loads finish on the thread pool and reach the views through posted callbacks, so the
        // test idles until all three drawables are set.
        Screens.idleUntil(() -> thumbnail(index, 0).getDrawable() != null
                && thumbnail(index, 1).getDrawable() != null && thumbnail(index, 2).getDrawable() != null);
        // The callback clears the tag after showing the image, so a null tag shows the load went
        // through its path check.
        assertNull(thumbnail(index, 2).getTag());

        // ImageCache is one instance per process, so a second index finds the bitmaps already
        // cached.
        Gallery125816 again = Screens.openIndex().get();
        // Checked without idling: the drawable must come from the synchronous cache hit.
        assertNotNull(thumbnail(again, 2).getDrawable());
    }

    @Test
    public void tapOpensThePagerAtThatPhoto() {
        Gallery125816 index = Screens.openIndex().get();
        index.recyclerView.getChildAt(2).performClick();

        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery125816_Content.class.getName(), open.getComponent().getClassName());
        // The pager is started explicitly and told which photo to show through the index_position
        // extra.
        assertEquals(2, open.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromTheContextMenuSendsTheAssetUri() {
        Gallery125816 index = Screens.openIndex().get();
        // The second tile, index 1, maps to photo_2.jpg, because the asset files are numbered from
        // one.
        index.onContextItemSelected(Screens.contextItem(index.recyclerView.getChildAt(1), 3));

        Intent share = Screens.chosen(shadowOf(index).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // Photos are shared as content URIs under the app's provider authority, not as file paths.
        assertEquals(Uri.parse("content://com.mivorio.dev672710.app677862.provider.FileAssetProvider/"
                + Screens.PHOTOS + "photo_2.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperWithPermissionExportsUnderAFreeNameAndOffersTheChooser() throws Exception {
        Gallery125816 index = Screens.openIndex().get();
        // Granted up front so no permission request interrupts the export.
        shadowOf(index.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Screens.LegacyMediaStore mediaStore = Screens.LegacyMediaStore.install();
        File first = new File(Screens.exportDir(), "wallpaper.jpg");
        File second = new File(Screens.exportDir(), "wallpaper1.jpg");
        // Registering this path ahead of time gives it row id 1, as the URI check below expects.
        mediaStore.paths.add(first.getAbsolutePath());
        View tile = index.recyclerView.getChildAt(0);

        // the first export finds the row the media scanner made, the second inserts one
        index.onContextItemSelected(Screens.contextItem(tile, 1));
        // Set-as goes out as a chooser around ACTION_ATTACH_DATA whose data is the media store
        // row.
        Intent attach = Screens.chosen(shadowOf(index).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
        // The exported file must be a byte-for-byte copy of the asset.
        assertArrayEquals(Screens.read(index.getAssets().open(Screens.PHOTOS + "photo_1.jpg")),
                Screens.read(new FileInputStream(first)));

        // wallpaper.jpg now exists, so the second export takes wallpaper1.jpg, the next free name,
        // and the media store assigns row 2.
        index.onContextItemSelected(Screens.contextItem(tile, 1));
        assertEquals(second.getAbsolutePath(), mediaStore.paths.get(1));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
                Screens.chosen(shadowOf(index).getNextStartedActivity()).getData());
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndExportsNothingWhenDenied() {
        Gallery125816 index = Screens.openIndex().get();
        View tile = index.recyclerView.getChildAt(0);
        // Once a rationale is required, the app shows an explanation dialog instead of requesting
        // at once, so no request is recorded yet.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        index.onContextItemSelected(Screens.contextItem(tile, 1));
        assertNull(shadowOf(index).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request follows the dialog button through the looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The denial below must use this same request code to be matched.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        index.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial must leave no exported file behind.
        assertFalse(new File(Screens.exportDir(), "wallpaper.jpg").exists());
    }

    @Test
    @Config(shadows = Screens.HostWallpaperManager.class)
    public void wallpaperWithNoTakerUsesTheFallbackOrSetsTheStream() throws Exception {
        Gallery125816 index = Screens.openIndex().get();
        shadowOf(index.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Makes starting an intent that no installed activity answers fail, so nothing takes the
        // set-as intents.
        shadowOf(index.getApplication()).checkActivities(true);
        View tile = index.recyclerView.getChildAt(0);
        Screens.LegacyMediaStore.install();

        // a change made by another app shows no toast
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered only when the main looper runs, so the looper is idled before
        // counting toasts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        index.onContextItemSelected(Screens.contextItem(tile, 1));
        // With no picker registered yet, the photo bytes go straight to the shadowed wallpaper
        // manager, which records them.
        assertArrayEquals(Screens.read(index.getAssets().open(Screens.PHOTOS + "photo_1.jpg")),
                Screens.HostWallpaperManager.stream);
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after one set still give a single toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Once an activity answers ACTION_SET_WALLPAPER, the same action starts that screen
        // instead of writing the stream.
        shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        index.onContextItemSelected(Screens.contextItem(tile, 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }
}
