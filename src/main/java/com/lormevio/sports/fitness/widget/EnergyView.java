/*
 * Draws a 270-degree ring starting at 135 degrees (lower left), running clockwise over the top to
 * the lower right, as a grey track. It then overlays the share given by progress with a sweep
 * gradient between two colours. setProgress clamps its value into 0..1 and setGradientColors
 * replaces both colours, and each asks for a redraw. onDraw rebuilds the gradient from the current
 * state on every pass.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.lormevio.sports.fitness.R;

/**
 * A score gauge: an open ring whose coloured part, shading from the start colour to the end
 * colour, shows the progress (0 to 1) over a grey track.
 */
public class EnergyView extends View {

    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int startColor = Color.GRAY;
    private int endColor = Color.GRAY;
    private float progress;

    public EnergyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, shared by track and progress paints so that the coloured arc lies
        // exactly over the track.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(getResources().getColor(R.color.widget_energy_track));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped, so 1.4 becomes 1 and -0.2 becomes 0; the arc never sweeps past 270 degrees or
        // runs backwards.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half a stroke is taken off so the thick line stays inside the view; for example, a
        // 200x160 view with a 16 px stroke gives a radius of 80 - 8 = 72.
        float radius = Math.min(cx, cy) - trackPaint.getStrokeWidth() / 2;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        if (progress > 0) {
            // The gradient runs from the start of the ring, so the colour at the tip shows how far
            // the score reaches.
            SweepGradient gradient = new SweepGradient(cx, cy, new int[]{startColor, endColor},
                    new float[]{0, SWEEP_ANGLE / 360});
            // A SweepGradient starts at 0 degrees (three o'clock). Rotating it by START_ANGLE
            // lines its position 0 up with the start of the arc, so the stop at 270/360 = 0.75
            // falls at the arc's end.
            Matrix rotation = new Matrix();
            rotation.setRotate(START_ANGLE, cx, cy);
            gradient.setLocalMatrix(rotation);
            progressPaint.setShader(gradient);
            // The sweep scales with progress; for example, 0.5 draws 135 degrees, ending at the
            // top of the ring.
            canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress, false, progressPaint);
        }
    }
}
