/*
 * Callback for a tap on a photo, identified by its position.
 */
package com.mivorio.dev672710.app677862;

public interface PhotoClickListener {

    void onPhotoClick(int position);
}
