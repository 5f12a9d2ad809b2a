package com.lormevio.sports.fitness.widget.overscroll;

/**
 * Pulling a list past one of its ends moves it along with the finger; letting go bounces it back.
 * Offsets are in pixels: positive past the start, negative past the end.
 */
public interface OverscrollEffect {

    int STATE_IDLE = 0;
    int STATE_DRAG_START_SIDE = 1;
    int STATE_DRAG_END_SIDE = 2;
    int STATE_BOUNCE_BACK = 3;

    interface OverscrollListener {
        /**
         * Called on every move of the list while it is pulled or bounces back; state is one of the
         * STATE_ values.
         */
        void onOverscroll(RecyclerItemHolder holder, int state, float offset);
    }

    interface ScrollStateListener {
        void onStateChanged(RecyclerItemHolder holder, int oldState, int newState);
    }

    void setOverscrollListener(OverscrollListener listener);

    void setStateListener(ScrollStateListener listener);
}
