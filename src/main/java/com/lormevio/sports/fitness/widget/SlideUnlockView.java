/*
 * Draws a pill-shaped track with a centred label and a round knob as wide as the view is tall,
 * with knobX as the knob's left edge. A touch down on the knob starts a drag, and moves follow the
 * finger minus the offset at which the knob was grabbed. On release, release() either snaps the
 * knob to the end or animates it back over 200 ms, and either way tells the listener the outcome
 * once. The knob's range, 0 to maxKnobX, is worked out from the current size each time.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.sports.fitness.R;

/**
 * Slide to unlock: a knob at the left end of a track. Dragged to at least UNLOCK_RATIO of the way
 * and let go, it stays at the end and reports unlock; let go earlier, it slides back and reports
 * no unlock. reset() puts it back at the start.
 */
public class SlideUnlockView extends View {

    public interface OnUnLockListener {
        void onUnLock(boolean unlock);
    }

    static final float UNLOCK_RATIO = 0.8f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackBounds = new RectF();
    private final String text;
    /**
     * Left edge of the knob in px; drags keep it within 0..maxKnobX.
     */
    private float knobX;
    /**
     * Distance of the finger from the knob's left edge at touch down, so the knob does not jump
     * under the finger.
     */
    private float touchOffset;
    private boolean dragging;
    private ValueAnimator backAnimator;
    private OnUnLockListener onUnLockListener;

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.widget_slide_track));
        knobPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text = context.getString(R.string.widget_slide_unlock);
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        onUnLockListener = listener;
    }

    public void reset() {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // Cancelling first stops a running slide-back from overwriting the reset position.
        knobX = 0;
        dragging = false;
        invalidate();
    }

    private float maxKnobX() {
        // The knob is a circle with diameter equal to the height, so its left edge can travel the
        // width minus the height; for example, 300x60 gives 240. A view narrower than it is tall
        // gives 0, leaving no room to slide.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a slide-back, leaving the knob where it was caught.
                if (backAnimator != null) {
                    backAnimator.cancel();
                }
                // Only a touch on the knob starts a slide.
                dragging = event.getX() >= knobX && event.getX() <= knobX + getHeight();
                touchOffset = event.getX() - knobX;
                if (dragging) {
                    // Keeps a scrolling parent from taking over the drag while the knob moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch off the knob declines the gesture, so its later
                // events do not arrive here.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // For example, grabbing 10 px into the knob and moving to x=130 puts knobX at
                    // 120, clamped to 0..maxKnobX.
                    knobX = Math.min(maxKnobX(), Math.max(0, event.getX() - touchOffset));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only a real lift counts, so a CANCEL always sends the knob back. With
                    // maxKnobX at 240 the knob must reach 192 (0.8 of it), and a zero-length track
                    // never unlocks.
                    release(event.getActionMasked() == MotionEvent.ACTION_UP
                            && maxKnobX() > 0 && knobX >= maxKnobX() * UNLOCK_RATIO);
                }
                break;
        }
        return true;
    }

    private void release(boolean unlock) {
        if (unlock) {
            // Snaps to the end without animation and stays there until reset().
            knobX = maxKnobX();
            invalidate();
        } else {
            backAnimator = ValueAnimator.ofFloat(knobX, 0);
            backAnimator.setDuration(200);
            backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    knobX = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            backAnimator.start();
        }
        // Called for both outcomes, right after the snap or right after the slide-back starts.
        if (onUnLockListener != null) {
            onUnLockListener.onUnLock(unlock);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        trackBounds.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(trackBounds, radius, radius, trackPaint);
        // The label is drawn before the knob, so the knob covers it as it passes.
        canvas.drawText(text, getWidth() / 2f, radius - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The centre is knobX plus the radius, so a knobX of 0 puts the knob flush with the left
        // end.
        canvas.drawCircle(knobX + radius, radius, radius, knobPaint);
    }
}
