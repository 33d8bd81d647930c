/*
 * A RecyclerView that clears its adapter every time it is detached from its window, so a detached
 * view no longer keeps the adapter.
 */
package com.mivorio.dev672710.app677862;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true makes swapAdapter remove and recycle the existing item views as well as
        // setting the adapter to null.
        this.swapAdapter(null, true);
    }
}
