/*
 * Shows the bundled photos of one gallery in a swipeable pager with per-page titles and captions,
 * and lets the user toggle captions, share the current photo or set it as wallpaper. The inner
 * adapter builds one viewer fragment per entry of the photo-files string array and keeps weak
 * references to live fragments, so a caption toggle can reach pages that already exist. Setting a
 * wallpaper first checks storage-write permission, then copies the asset into the public Pictures
 * folder, finds or adds its media-store row and offers an attach-data chooser. If no app takes the
 * chooser, it either launches the fallback or writes the asset stream straight to
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy confirms that
 * direct write, and caption visibility is kept across recreation through the saved-state bundle.
 */
package com.mivorio.dev672710.app677862;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery125816_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this screen shares one ad manager; isAdsEnabled asks it whether
     * ads are on.
     */
    private static AdManager adManager = new AdManager();

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    private int storageRequestCode;
    int galleryId = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed at construction: false on tablets, which hides the wallpaper menu item and context
     * entry and makes applyWallpaper return at once.
     */
    private boolean wallpaperEnabled = !DeviceSupport.isTablet();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write, so the receiver toasts only for wallpaper
     * changes this screen started; cleared when the broadcast arrives or the write fails.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility applied to every page; new fragments get it from getItem and live ones
     * through updateFragment.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageCache imageCache = null;
    /**
     * Listens for the system wallpaper-changed broadcast; it does nothing unless wallpaperPending
     * is set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery125816_activity_title);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final boolean isBannerEnabled() {
        return true;
    }

    @Override
    protected final boolean isAdsEnabled() {
        return adManager.isEnabled(this, "none");
    }

    @Override
    protected final int getThemeStyle() {
        // Swaps the two unpinned detail themes for their pinned versions; any other theme passes
        // through unchanged.
        int baseTheme = super.getThemeStyle();
        if (baseTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            baseTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (baseTheme == R.style.DetailOverrides_UnpinnedNoImage) {
            baseTheme = R.style.DetailOverrides_PinnedNoImage;
        }
        return baseTheme;
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        if (savedInstanceState != null) {
            // Defaults to true if the key is missing from the saved bundle.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
        // the activity.
        registerReceiver(wallpaperReceiver, filter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; on a screen with density 2.0 this
        // gives a 32px margin.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        // Register for pager state changes
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 is the "no extra" value, so the pager stays on page 0; the jump is made without
            // animation so the chosen photo shows at once.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The content ad is loaded here and again in refreshAdLayout.
        AdManager.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();
        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadContentAd(this, contentAdLayout);
    }

    /**
     * Returns null when sharing is off or the page has no photo path; the context-menu path checks
     * for null before starting the activity.
     */
    private Intent createShareIntent(int page) {
        Intent result = null;
        if (shareEnabled) {
            Intent share = null;
            if (shareEnabled) {
                share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                String assetPath = getPhotoPath(page);
                if (assetPath != "") {
                    // The receiving app reads the image through this provider URI, made of the
                    // provider authority plus the asset path, e.g. a file "a.jpg" becomes
                    // ".../FileAssetProvider/Gallery125816/gallery_677862_672710_125816/a.jpg".
                    Uri imageUri = Uri.parse(
                            "content://com.mivorio.dev672710.app677862.provider.FileAssetProvider/" + assetPath);
                    share.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else {
                    // We have no image to share...
                    share = null;
                }
            }

            if (share != null) {
                result = Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        return result;
    }

    private String getPhotoPath(final int index) {
        final Resources res = getResources();
        final String[] photoFiles = res.getStringArray(R.array.Gallery125816_photo_files);
        // Returns an empty path for an index outside the array or a blank entry; with two photos,
        // index 2 or -1 gives an empty path.
        if (index < 0 || index >= photoFiles.length || "".equals(photoFiles[index])) {
            return "";
        }
        return "Gallery125816/gallery_677862_672710_125816/" + photoFiles[index];
    }

    private void updateFragment(final int index, final boolean captionShown, final boolean animate) {
        // The bounds check matters because onPageScrolled also asks for position + 1, which is
        // past the end while on the last page.
        if (index >= 0 && index < adapter.getCount()) {
            // instantiateItem hands back the fragment already at this position, or builds one
            // through getItem and records it in the adapter's weak map.
            final PhotoViewerFragment photoViewerFragment =
                    (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionShown(captionShown, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the current page and the one after it can be on screen, so both are
        // synced with captionsShown without animation.
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.touchException = null;
        updateFragment(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Share is added in code rather than from the menu resource and always shows as an
            // action-bar icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                // Only the visible page animates its caption change; the loop below updates the
                // other live fragments at once.
                captionsShown = !captionsShown;
                final int index = pager.getCurrentItem();
                updateFragment(index, captionsShown, true);
                for (int i = 0; i < adapter.getCount(); ++i) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> reference = adapter.fragments.get(i);
                    // Pages whose fragment was destroyed or collected have a cleared or missing
                    // reference and are skipped; they read captionsShown from getItem when
                    // rebuilt.
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != index && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionShown(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestSetWallpaper();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If permission is already granted the wallpaper is applied at once; otherwise the system
     * request, shown straight away or after a rationale dialog, answers in
     * onRequestPermissionsResult.
     */
    private void requestSetWallpaper() {

        // Must equal the case handled in onRequestPermissionsResult.
        storageRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionDialogAction = new DialogInterface
                        .OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener; only OK goes on to request the
                        // permission, so Cancel simply closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat
                                    .requestPermissions(Gallery125816_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            storageRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionDialogAction)
                        .setNegativeButton(android.R.string.cancel, permissionDialogAction).create().show();
            } else {
                ActivityCompat
                        .requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                storageRequestCode);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Context actions are told apart by group id rather than item id (all items use 0):
            // group 1 is wallpaper and group 3 is share, matching onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int page = pager.getCurrentItem();
        if (page != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestSetWallpaper();
                    }
                    return true;
                // Group 2 is consumed with no action; no entry in that group is added by
                // onCreateContextMenu.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(page);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Recomputes the photo path for the page; nothing happens when wallpapers are disabled or the
     * page has no photo.
     */
    private void applyWallpaper(int page) {

        if (!wallpaperEnabled) {
            return;
        }

        if ((Build.VERSION.SDK_INT >= 9) || (WallpaperFallback.supportsChooser() && wallpaperEnabled)) {
            final String filename = getPhotoPath(page);
            if (filename != "") {

                // The asset is copied to shared storage first so another app can open it through
                // the media store.
                final Uri imageUri = exportPhoto(page, wallpaperEnabled);
                if (imageUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                final File savedImageFile = new File(imageUri.getPath());
                final String filePath = savedImageFile.getAbsolutePath();
                final String[] projection = new String[]{MediaStore.Images.Media._ID};

                // Looks for an existing media-store row for the copied file by its absolute path;
                // if one has id 42, the URI becomes the images content URI with "/42" appended.
                final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);

                Uri photoURI = null;
                if (cursor != null && cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex(projection[0]);
                    final int id = cursor.getInt(columnIndex);
                    photoURI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // With no row found, a new row is inserted for the file, but only if the copy
                    // is really on disk; otherwise photoURI stays null and nothing is launched.
                    if (savedImageFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        photoURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (photoURI != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoURI, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read (and write) the media item without holding storage
                    // permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no app handles the attach-data chooser.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                        } else {
                            try {
                                if (filename != "") {
                                    try {
                                        // Raised before the write so the wallpaper-changed
                                        // broadcast triggered by setStream finds it and shows the
                                        // success toast.
                                        wallpaperPending = true;
                                        final InputStream imageStream = getResources().getAssets().open(filename);
                                        WallpaperManager wallManager = WallpaperManager.getInstance(this);
                                        wallManager.setStream(imageStream);
                                        imageStream.close();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        } else {
            // This path skips export and the media store and feeds the asset straight to
            // WallpaperManager.
            final String filename = getPhotoPath(page);
            if (filename != "") {
                try {
                    wallpaperPending = true;
                    final InputStream imageStream = getResources().getAssets().open(filename);
                    WallpaperManager wallManager = WallpaperManager.getInstance(this);
                    wallManager.setStream(imageStream);
                    imageStream.close();
                } catch (IOException e2) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri exportPhoto(final int index, boolean forWallpaper) {
        final String filepath = getPhotoPath(index);

        File targetFile = null;
        Uri targetUri = null;
        if (filepath != "") {
            final Uri sourceUri = Uri.parse(filepath);
            if (sourceUri != null) {
                String filename = sourceUri.getLastPathSegment();
                // The extension runs from the last dot, so "sunset.jpg" gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                if (forWallpaper) {
                    // For wallpaper the base name is replaced with "wallpaper" and the asset's
                    // extension kept, giving names like wallpaper.jpg, wallpaper1.jpg.
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        extension = ".jpg";
                        filename = "image";
                    }
                }
                File sharedExportsDir = null;
                // From API 8 the system's public Pictures directory is used; older versions build
                // the same folder by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    sharedExportsDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Nature Wallpaper");
                } else {
                    sharedExportsDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Nature Wallpaper");
                }
                if (!sharedExportsDir.exists())
                    sharedExportsDir.mkdirs();

                String path = sharedExportsDir.getAbsolutePath();
                if (path != null) {
                    path = uniqueFilePath(path, filename, extension);
                }

                if (path != null) {
                    targetUri = Uri.parse(path);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }

                if (targetFile != null) {
                    AssetFileDescriptor afd;
                    try {
                        // openFd throws an IOException for assets stored compressed in the
                        // package, which ends here as a null result.
                        afd = getResources().getAssets().openFd(filepath);
                        copyAsset(afd, targetFile);
                        // Asks the media scanner to index the new file so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result makes applyWallpaper show the failure toast.
                        targetUri = null;
                    }
                }
            }
        }

        return targetUri;
    }

    // Appends an increasing number starting at 1 until the name is free.
    private static String uniqueFilePath(final String path, final String fileBase, final String extension) {
        String filename = fileBase + extension;
        File file = new File(path, filename);
        int i = 0;

        while (file.exists()) {
            ++i;
            filename = fileBase + i + extension;
            file = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Copies an asset into the given file in 8 KB chunks, logging and rethrowing any I/O error;
     * the streams are closed in the finally block even after a failure.
     */
    private static void copyAsset(AssetFileDescriptor afd, File f) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {

            final byte[] buffer = new byte[8192];
            int bytesRead;

            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(f));

            // read returns -1 at end of stream; each chunk writes only the bytes actually read, so
            // the last partial buffer is not padded.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

        } catch (final IOException ioe) {

            ioe.printStackTrace();
            throw ioe;

        } finally {

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // This key is read back in onCreate and onRestoreInstanceState, both with a default of
            // true.
            bundle.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {

        if (state != null) {
            // Read before the superclass restores state, so captionsShown is already set when
            // restored fragments are reattached.
            captionsShown = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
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
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * A state-saving adapter that may destroy pages off screen; the map below lets the activity
     * reach those still alive without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; entries are cleared on destroy and replaced on instantiate but
         * never removed.
         */
        Map<Integer, WeakReference<Fragment>> fragments =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is read from the photo-files resource array on every call.
            return getResources().getStringArray(R.array.Gallery125816_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index) {
            final Resources res = getResources();
            if (res != null) {
                final String[] photoFiles = res.getStringArray(R.array.Gallery125816_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Gallery125816_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Gallery125816_photo_captions);
                // The three arrays are indexed in parallel, so titles and captions need at least
                // as many entries as files, in the same order.
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment
                            .newInstance("Gallery125816/gallery_677862_672710_125816/" + photoFiles[index],
                                    photoTitles[index], photoCaptions[index],
                                    captionsShown,
                                    imageCache);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference so the caption loop no longer reaches a fragment the pager
            // has let go.
            final WeakReference<Fragment> value = fragments.get(position);
            if (value != null) {
                value.clear();
            }
        }


        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the existing fragment or creates it through getItem; the cast
            // expects every page to be a PhotoViewerFragment.
            final Object result = super.instantiateItem(container, position);
            if (result != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> value = fragments.get(position);
                if (value != null) {
                    value.clear();
                }
                // Replaces any older reference for this position with one to the fragment now in
                // use.
                value = new WeakReference<Fragment>(fragment);
                fragments.put(position, value);
            }
            return result;
        }
    }
}
