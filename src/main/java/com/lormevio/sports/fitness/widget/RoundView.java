/*
 * Fills a circle with the finish colour, centres the label in it and strokes a white ring
 * clockwise from the top for the share given by progress. A touch down starts a 1.5 s linear
 * animator that drives progress from 0 to 1. Lifting or cancelling stops the animator and zeroes
 * progress. OnFinishListener.onFinish is called only when the animator runs to its end without
 * being cancelled, so any shorter hold never finishes.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lormevio.sports.fitness.R;

/**
 * The end button of a run: it must be held down while a ring fills around it, so that a stray
 * touch cannot end the run. Letting go early empties the ring again.
 */
public class RoundView extends View {

    public interface OnFinishListener {
        void onFinish();
    }

    static final long HOLD_DURATION = 1500;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final String text;
    private float progress;
    private ValueAnimator holdAnimator;
    private OnFinishListener listener;

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setColor(getResources().getColor(R.color.widget_round_finish));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text = context.getString(R.string.widget_round_finish);
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true for every event keeps the gesture here; a view that declines ACTION_DOWN
     * receives no UP or CANCEL for that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startHold();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // holdAnimator stays null until the first press.
                if (holdAnimator != null) {
                    holdAnimator.cancel();
                }
                // Reset even after a completed hold, so the ring empties when the finger lifts.
                progress = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void startHold() {
        // A new animator per press, each with its own cancelled flag.
        holdAnimator = ValueAnimator.ofFloat(0, 1);
        holdAnimator.setDuration(HOLD_DURATION);
        holdAnimator.setInterpolator(new LinearInterpolator());
        holdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        holdAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() also triggers onAnimationEnd, so this flag is what tells a cut-short hold
            // from a finished one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        holdAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so the button stays round in a non-square view.
        float radius = Math.min(cx, cy);
        float inset = ringPaint.getStrokeWidth() / 2;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // Inset by half the 4 dp stroke, so the ring lies just inside the circle's edge.
        ringBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        // -90 degrees is twelve o'clock; for example, progress 0.25 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(ringBounds, -90, 360 * progress, false, ringPaint);
        // Moving the baseline by half of descent plus ascent centres the text vertically. Ascent
        // is negative, so with ascent -15 and descent 4 the baseline sits 5.5 px below cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
