/*
 * Drives the app through Robolectric as a user would: startApp builds MainActivity, openIndex
 * clicks the first dashboard row and builds Gallery125816 from the intent that click started, and
 * openPhoto goes one step further to Gallery125816_Content. Each open call therefore rebuilds the
 * whole chain from a fresh MainActivity. The file also holds replacements for the host: a media
 * store provider registered under MediaStore.AUTHORITY, and a WallpaperManager shadow that keeps
 * the last stream set in a static field. The remaining helpers read streams fully, unwrap
 * choosers, find context menu items and poll the main looper.
 */
package com.mivorio.dev672710.app677862;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reaches the app's screens as a user does, from the launcher on, and reads what they did.
 */
final class Screens {

    /**
     * This asset folder prefix ends in a slash so callers append only a file name; it also forms
     * the path part of provider URIs.
     */
    static final String PHOTOS = "Gallery125816/gallery_677862_672710_125816/";

    private Screens() {
    }

    static MainActivity startApp() {
        // setup runs create, start, postCreate, resume and visible, so the activity returned is
        // resumed and laid out.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the dashboard's only section. */
    static ActivityController<Gallery125816> openIndex() {
        MainActivity main = startApp();
        ((RecyclerView) main.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // The next screen is built from the exact intent the click started, so its extras reach
        // it; getNextStartedActivity also removes that intent from the queue.
        return Robolectric.buildActivity(Gallery125816.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps a thumbnail of the index. */
    static ActivityController<Gallery125816_Content> openPhoto(int position) {
        Gallery125816 index = openIndex().get();
        // position is an index among the thumbnails currently attached to recyclerView, which
        // equals the adapter position only while the list is scrolled to the top.
        index.recyclerView.getChildAt(position).performClick();
        return Robolectric.buildActivity(Gallery125816_Content.class, shadowOf(index).getNextStartedActivity())
                .setup();
    }

    /** The item of the given group in the context menu that a long press on the view shows. */
    static MenuItem contextItem(View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // The view's own context menu listeners fill the builder, just as on a long press.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context menu item in group " + groupId);
    }

    /** Runs the main looper until the condition holds, for work done on a background thread. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep give at least about 5 seconds before failing; each round
        // first runs the tasks posted to the main looper, so results posted back from a background
        // thread are delivered before the condition is checked.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static File exportDir() {
        // The public Pictures folder with a "Nature Wallpaper" subfolder; tests look for exported
        // files here, so the name must match the one the app writes to.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Nature Wallpaper");
    }

    /**
     * The device's media store as it was before scoped storage, whose rows name their file by path
     * (the host's, of SDK 35, refuses such rows). Row ids count from 1.
     */
    static final class LegacyMediaStore extends ContentProvider {

        /**
         * A path's list index plus 1 is its row id. Duplicates are kept, but query finds only the
         * first copy, because indexOf returns the first match.
         */
        final List<String> paths = new ArrayList<>();

        static LegacyMediaStore install() {
            LegacyMediaStore store = new LegacyMediaStore();
            // This replaces whatever provider the resolver had for MediaStore.AUTHORITY; the
            // returned store lets a test inspect the inserted paths.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
            return store;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection becomes the cursor's columns, while each row holds a single id value,
            // so the projection must name exactly one column or MatrixCursor.addRow throws
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The selection text is ignored; only the first selection argument, taken as a file
            // path, is looked up.
            int row = paths.indexOf(args[0]);
            if (row >= 0) {
                cursor.addRow(new Object[] {row + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the new list size, so it matches query's row + 1: inserting "a" then "b"
            // gives ids 1 and 2, and a query for "b" finds index 1 and returns 2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            // getType, delete and update do nothing; delete and update report 0 rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Records the wallpaper stream set. Robolectric's own shadow of WallpaperManager names a class
     * of SDK 36 (WallpaperDescription) and fails to load on the host's SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class HostWallpaperManager {

        /**
         * The last stream set is kept in a static field that nothing here clears, so a test must
         * set a wallpaper before reading it.
         */
        static byte[] stream;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
                throws IOException {
            // read drains and closes the caller's stream; the returned 1 is a nonzero wallpaper
            // id.
            stream = read(data);
            return 1;
        }
    }

    /** The intent a chooser offers, after checking that it is a chooser. */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns null when the chooser carries no EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Each pass writes only the n bytes actually read, and the loop ends when read returns -1
        // at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
