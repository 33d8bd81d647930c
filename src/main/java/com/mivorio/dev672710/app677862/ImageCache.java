/*
 * Loads asset images as drawables through one process-wide instance that keeps them in a
 * memory-bounded LRU cache. A hit in loadBitmap returns the drawable at once. A miss queues a
 * decode on the shared AsyncTask pool, stores the result in the cache and posts it to the caller's
 * ThumbnailLoadCallback on the main looper. Failed reads are logged and produce no callback.
 */
package com.mivorio.dev672710.app677862;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from assets off the main thread and keeps them in memory.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The bound is an eighth of the heap the VM may grow to, counted in bytes through sizeOf; with
     * a 256 MB maximum, about 32 MB of bitmaps fit before the least recently used are evicted.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling on first use cannot create two caches; the context only
     * matters on that first call.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise returns null, decodes the asset in the
     * background and hands the drawable to the callback on the main thread.
     */
    public BitmapDrawable loadBitmap(final String assetPath, final ThumbnailLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable == null) {
                    return;
                }
                cache.put(assetPath, drawable);
                // The callback sets views, so it is posted to the main looper rather than called
                // from the pool thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(drawable);
                    }
                });
            }
        });
        // Null means the drawable will come through the callback, or never if the decode fails.
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot decode, and that is passed on as
                // null.
                return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("ImageCache", "cannot read " + assetPath, e);
            return null;
        }
    }
}
