/*
 * Pairs one ImageView with the asset path it was bound to, and applies a finished load only if the
 * view's tag still equals that path.
 */
package com.mivorio.dev672710.app677862;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a bitmap that ImageCache loaded, unless the view has been rebound to another path since.
 */
public class ThumbnailLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onBitmapLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a second delivery for the same path
            // does nothing.
            imageView.setTag(null);
        }
    }
}
