/*
 * Paints a circle around a centre set by setCircleCenter. startAnimator animates the radius from 0
 * to the distance of the farthest corner over 400 ms, redrawing each frame, and then notifies
 * OnAnimEndListener. Callers set the centre, and optionally the listener, before starting.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

/**
 * A coloured circle that grows from a centre point until it covers the whole view.
 */
public class CircleColorView extends View {

    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are in the view's own coordinates and must be set before startAnimator.
     */
    private float centerX, centerY;
    /**
     * The radius starts at 0, so nothing is drawn before the animation runs.
     */
    private float radius;
    private OnAnimEndListener onAnimEndListener;

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.widget_circle_color));
    }

    public void setCircleCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public void setOnAnimEndListener(OnAnimEndListener listener) {
        onAnimEndListener = listener;
    }

    public void startAnimator() {
        setVisibility(VISIBLE);
        // The corner farthest from the centre decides how far the circle has to grow.
        float dx = Math.max(centerX, getWidth() - centerX);
        float dy = Math.max(centerY, getHeight() - centerY);
        // getWidth and getHeight are read here, so the view must already be laid out. In a 1080 by
        // 1920 view centred at (100, 1800), dx is 980, dy is 1800, and the final radius is about
        // 2049.
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(dx, dy));
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                // Each animated value triggers a redraw at the new radius.
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener is read when the animation finishes, so one set during the
                // animation is still called.
                if (onAnimEndListener != null) {
                    onAnimEndListener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
