/*
 * Checks through Robolectric that the app's content provider serves a bundled asset by its content
 * URI and reports a missing one. For a served asset, the name, size, MIME type and bytes it gives
 * must match the asset read straight from the assets folder. It also checks that Glide takes its
 * configuration from a module declared in the manifest, and that an AudioItem round trip through a
 * Parcel writes nothing. Screens supplies the asset folder path and the stream reader; the tests
 * share no state of their own.
 */
package com.mivorio.dev672710.app677862;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.OpenableColumns;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ProviderGlideParcelTest {

    private static final String PROVIDER = "content://com.mivorio.dev672710.app677862.provider.FileAssetProvider/";

    @Test
    public void providerServesAnAssetByUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // The URI path after the authority is the asset path itself, the same string that opens
        // the asset on the next line.
        Uri uri = Uri.parse(PROVIDER + Screens.PHOTOS + "photo_2.jpg");
        // The expected bytes come from AssetManager directly, so every provider result is compared
        // with the real asset rather than with a fixed size.
        byte[] asset = Screens.read(app.getAssets().open(Screens.PHOTOS + "photo_2.jpg"));

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // The result of moveToFirst is not checked; without a row the following getString call
        // fails instead.
        cursor.moveToFirst();
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset, Screens.read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(asset, Screens.read(
                resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void providerReportsAMissingAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + Screens.PHOTOS + "missing.jpg");

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // For a missing asset, query still returns a cursor, but one without a SIZE column, so
        // getColumnIndex gives -1.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is compared in full, so any change to its wording on the provider side
            // fails this test.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    @Test
    public void glideTakesItsModuleFromTheManifest() throws Exception {
        // getDecodeFormat is not public, so it is reached by reflection; PREFER_ARGB_8888 is the
        // value the manifest-declared module is expected to set.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void audioItemRoundTripGivesAFreshEmptyItem() {
        Parcel parcel = Parcel.obtain();
        // The creator reads from an empty parcel, so the item is built from no data at all.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        // A data size of 0 proves writeToParcel wrote nothing.
        assertEquals(0, parcel.dataSize());
        parcel.setDataPosition(0);
        // Reading the empty parcel again must yield a new object, not the same instance.
        assertNotSame(item, AudioItem.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
