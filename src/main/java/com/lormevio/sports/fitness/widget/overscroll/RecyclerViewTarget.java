/*
 * Adapts a RecyclerView to RecyclerItemHolder, and judges its ends by whether it can still scroll
 * vertically.
 */
package com.lormevio.sports.fitness.widget.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical RecyclerView as the list of an OverscrollEffect.
 */
public class RecyclerViewTarget implements RecyclerItemHolder {

    private final RecyclerView recyclerView;

    public RecyclerViewTarget(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        // A list whose items all fit is at its start and at its end at once.
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}
