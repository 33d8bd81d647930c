/*
 * One fragment per photo page, showing an asset image with its title and caption. newInstance
 * packs the page data into the arguments and hands over the shared ImageCache. onCreateView tags
 * the ImageView with the asset path, uses a cached drawable at once or waits for the background
 * load, and sets the caption panel from the stored flag. setCaptionShown rewrites that flag and,
 * while the view exists, updates the panel, so the choice outlives view destruction and
 * re-creation.
 */
package com.mivorio.dev672710.app677862;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_SHOWN = "captionShown";

    /**
     * Kept in a field because a cache object cannot go into the argument Bundle.
     */
    private ImageCache imageCache;
    /**
     * Non-null only while the view exists; setCaptionShown treats null as no view to update.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionShown, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_SHOWN, captionShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        // a fragment the system re-created after a restart has no cache handed in
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }

        String assetPath = args.getString(ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag marks the path this view waits for; the callback checks it and clears it once
        // the image is shown.
        photo.setTag(assetPath);
        ThumbnailLoadCallback callback = new ThumbnailLoadCallback(photo, assetPath);
        BitmapDrawable cached = imageCache.loadBitmap(assetPath, callback);
        // A cache hit brings no callback, so the drawable is applied here through the same
        // callback, which keeps the tag handling in one place.
        if (cached != null) {
            callback.onBitmapLoaded(cached);
        }
        // Long presses on the photo go to the hosting activity's context-menu handlers.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Read from the arguments each time the view is built, so a page built after a toggle or a
        // re-creation starts in the current state.
        captionPanel.setVisibility(args.getBoolean(CAPTION_SHOWN) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped along with the view so a later setCaptionShown does not touch a detached panel.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page whose view comes later, or is re-created, shows it too.
     */
    public void setCaptionShown(boolean shown, boolean animate) {
        // Written first, even with no view, so a view built later picks up the new state.
        getArguments().putBoolean(CAPTION_SHOWN, shown);
        int visibility = shown ? View.VISIBLE : View.GONE;
        // Skipping when the state already matches keeps the fade from replaying on a panel that is
        // already shown or hidden.
        if (captionPanel == null || captionPanel.getVisibility() == visibility) {
            return;
        }
        if (animate) {
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionPanel.setVisibility(visibility);
    }
}
