/*
 * Moves a list by its translationY while the finger pulls it past its top or bottom, and animates
 * it back to zero on release. As the view's touch listener it sees each event first: returning
 * false leaves the event to the list's own scrolling, and returning true takes it. The state runs
 * from idle to a drag state, then to bounce-back and back to idle. Every change and every offset
 * goes to the listeners that were set.
 */
package com.lormevio.sports.fitness.widget.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Vertical OverscrollEffect of a list: takes over the list's touches while it is pulled past an
 * end, and lets the list scroll as usual otherwise.
 */
public class RefreshGestureHelper implements OverscrollEffect, View.OnTouchListener {

    /**
     * Pixels of finger travel for one pixel of list movement past an end.
     */
    static final float DRAG_RATIO = 3f;

    private final RecyclerItemHolder holder;
    private OverscrollListener overscrollListener;
    private ScrollStateListener stateListener;
    /**
     * Changed only through changeState, so the state listener hears every change.
     */
    private int state = STATE_IDLE;
    private float lastY;

    public RefreshGestureHelper(RecyclerItemHolder holder) {
        this.holder = holder;
        View view = holder.getView();
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A view holds one OnTouchListener, so any listener set on the list before is replaced.
        view.setOnTouchListener(this);
    }

    @Override
    public void setOverscrollListener(OverscrollListener listener) {
        overscrollListener = listener;
    }

    @Override
    public void setStateListener(ScrollStateListener listener) {
        stateListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates, because the view's own ones move with the view.
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The list still gets the down event, so its normal scrolling can start.
                lastY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                if (state == STATE_IDLE) {
                    // A list whose items all fit is at both ends, so a pull in either direction
                    // starts a drag.
                    if (dy > 0 && holder.isInAbsoluteStart()) {
                        changeState(STATE_DRAG_START_SIDE);
                    } else if (dy < 0 && holder.isInAbsoluteEnd()) {
                        changeState(STATE_DRAG_END_SIDE);
                    } else {
                        return false;
                    }
                } else if (state == STATE_BOUNCE_BACK) {
                    // The move goes to the list, and only the animator moves the view.
                    return false;
                }
                // Example: a 30 px downward move from translation 0 gives an offset of 10.
                float offset = v.getTranslationY() + dy / DRAG_RATIO;
                // Example: at 4 px on the start side, a 30 px upward move gives -6, which crosses
                // zero, so the view stops at 0.
                if ((state == STATE_DRAG_START_SIDE && offset <= 0) || (state == STATE_DRAG_END_SIDE && offset >= 0)) {
                    // Pushed back over the end: the list scrolls again.
                    moveTo(0);
                    changeState(STATE_IDLE);
                    return false;
                }
                moveTo(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_DRAG_START_SIDE || state == STATE_DRAG_END_SIDE) {
                    bounceBack(v.getTranslationY());
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * The state changes first, so moves during the animation are ignored and listeners see
     * STATE_BOUNCE_BACK with each animated offset.
     */
    private void bounceBack(float offset) {
        changeState(STATE_BOUNCE_BACK);
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the state returns to idle either
                // way.
                changeState(STATE_IDLE);
            }
        });
        animator.start();
    }

    private void moveTo(float offset) {
        holder.getView().setTranslationY(offset);
        if (overscrollListener != null) {
            overscrollListener.onOverscroll(holder, state, offset);
        }
    }

    private void changeState(int newState) {
        int oldState = state;
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(holder, oldState, newState);
        }
    }
}
