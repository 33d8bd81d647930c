package com.mivorio.dev672710.app677862;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {


    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    /**
     * The last value passed to setSpanCount. Each recompute starts from it, so adjustments
     * accumulate.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }


    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // allow column count to be determined now that we have a RecyclerView
        this.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // reset weak reference to RecyclerView, as we are now detached and not available
        recyclerViewRef = new WeakReference<>(null);
    }

    protected final int computeSpanCount(int startingColumn) {

        final RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return startingColumn;
        }

        // A width of 0 gives meaningless child sizes, so keep the current count and let a one-shot
        // listener recompute after layout.
        if (recyclerView.getWidth() == 0) {
            // RecyclerView hasn't been laid out yet
            // wait until it has layout and then recompute columns
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new SpanCountUpdater(recyclerView));
            return startingColumn;
        }

        Context context = recyclerView.getContext();
        if (ScreenUtils.shouldAdjustColumns(context)) {
            // Rough heuristic: pick the column count whose column width comes
            // closest to the width the starting column count gives on the screen.
            final int desiredColumnWidth =
                    ScreenUtils.getScreenWidth(context) / startingColumn;
            final int recyclerWidth = recyclerView.getWidth();
            int estimatedColumnCount = startingColumn;
            // Smallest gap found so far. previousAdjustment holds only the gap from the last pass
            // and is used to stop once gaps start growing.
            int smallestAdjustment = Integer.MAX_VALUE;
            int previousAdjustment = Integer.MAX_VALUE;

            // Tries at most nine counts, from startingColumn up to startingColumn + 8, so the
            // result never drops below startingColumn. Example: desired width 540 and view width
            // 1600 give children of 800, 533 and 400, with gaps 260, 7 and 140. The gap grows at
            // the third count, so 3 is returned.
            for (int i = 0; i < 9; i++) {
                int childSize = recyclerWidth / (startingColumn + i);
                int adjustment = Math.abs(childSize - desiredColumnWidth);

                // if we can reduce the adjustment, update the column count estimate
                if (adjustment < smallestAdjustment) {
                    smallestAdjustment = adjustment;
                    estimatedColumnCount = startingColumn + i;
                } else if (adjustment > previousAdjustment) {
                    // if it's increasing, we've gone too far
                    // return our previous estimate
                    return estimatedColumnCount;
                }
                previousAdjustment = adjustment;
            }
            return estimatedColumnCount;
        }

        return startingColumn;
    }

    /**
     * Removes itself on the first global layout, so it recomputes only once per registration.
     */
    protected final class SpanCountUpdater
            implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // remove layout listener
            // removeOnGlobalLayoutListener exists only from API 16, so older devices need the
            // deprecated name.
            if (Build.VERSION.SDK_INT < 16) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager =
                    (GridLayoutManager)this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
