package com.pelrorex.tryfits.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and closes a section by animating its height between 0 and the height it was made with.
 */
public class ExpandAnimator {
    private static final long DURATION = 300;
    private final int height;

    public ExpandAnimator(int height) {
        this.height = height;
    }

    /**
     * The view is visible from the start of the animation.
     */
    public void expand(final View view) {
        view.setVisibility(View.VISIBLE);
        animate(view, 0, height, null);
    }

    /**
     * The view is gone once the animation ends.
     */
    public void collapse(final View view) {
        animate(view, view.getHeight() > 0 ? view.getHeight() : height, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    private void animate(final View view, int from, int to, AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
