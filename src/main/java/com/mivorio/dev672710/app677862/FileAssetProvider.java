/*
 * Serves files from the app's assets through content URIs. The URI path, minus its leading slash,
 * is taken as the asset name. query answers with a one-row cursor holding the name, the size when
 * known, the MIME type and a data column. openAssetFile and openTypedAssetFile open the asset
 * through the AssetManager set up in onCreate. getType reports image/jpeg for every URI, and
 * insert, update, delete and openFile change nothing.
 */
package com.mivorio.dev672710.app677862;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate; every lookup below relies on it being there.
     */
    private AssetManager assetManager;

    @Override
    public String getType(Uri uri) {
        // every asset is reported as a JPEG image
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = this.getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // this uri is relative to our directory
        String assetName = uri.getPath().substring(1);

        // len stays 0 when openFd throws, for example for a missing asset, and then the size
        // column is left out.
        long len = 0;
        if (assetName != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(assetName);
                if (afd != null) {
                    len = afd.getLength();
                    try {
                        // The descriptor is only opened to read its length, so it is closed right
                        // away.
                        afd.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        }

        // For a 2048-byte asset the row is [last segment, 2048, "image/jpeg", last segment]. A
        // zero length, or an asset that could not be opened, gives three columns with no SIZE.
        String[] cols = (len == 0)
                ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }
                : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        MatrixCursor c = new MatrixCursor(cols);
        if (len == 0) {
            // Both the display name and the data column are the last path segment. For example,
            // path "/img/a.jpg" opens asset "img/a.jpg" and reports the name "a.jpg".
            c.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            c.addRow(new Object[] { uri.getLastPathSegment(), len, "image/jpeg", uri.getLastPathSegment() });
        }

        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // return 0
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // return 0
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

        String assetName = uri.getPath().substring(1);

        if (assetName != null) {
            try {
                return this.assetManager.openFd(assetName);
            } catch (IOException e) {
                // An IOException is rethrown as FileNotFoundException, since that is the only
                // checked exception this method may throw.
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // return null
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Uses the same lookup as openAssetFile; mimeTypeFilter and opts are not consulted.
        String assetName = uri.getPath().substring(1);

        if (assetName != null) {
            try {
                return this.assetManager.openFd(assetName);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }

    private static String getOpenErrorMessage(Uri uri) {
        // Builds a localized message from the application instance's string resource, with the URI
        // as its format argument.
        return MivorioApplication.getInstance()
                .getString(R.string.unable_to_open_file, uri);
    }
}
