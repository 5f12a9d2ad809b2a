package com.lormevio.sports.fitness.widget.overscroll;

import android.view.View;

/**
 * The list an OverscrollEffect moves, and whether it stands at one of its ends.
 */
public interface RecyclerItemHolder {

    View getView();

    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();
}
