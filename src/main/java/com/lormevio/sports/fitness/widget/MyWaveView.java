/*
 * Draws two filled sine waves, one around half the height and one around 0.6 of it, and animates
 * them by moving a shared phase. startAnim runs an endless linear animator from 0 to 2π every two
 * seconds; its updates store the phase and redraw. stopAnim cancels and drops the animator, and
 * detaching from the window calls it too. Both waves use the same paint and the same reused Path,
 * and the second is drawn over the first.
 */
package com.lormevio.sports.fitness.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lormevio.sports.fitness.R;

/**
 * Two waves rolling across the bottom of the view while a run goes on.
 */
public class MyWaveView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private float phase;
    private ValueAnimator waveAnimator;

    public MyWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(getResources().getColor(R.color.widget_wave));
    }

    public void startAnim() {
        // A second call while the animator runs keeps the current one, so animators and listeners
        // do not pile up.
        if (waveAnimator != null && waveAnimator.isStarted()) {
            return;
        }
        // One full turn of phase shifts the wave by exactly one wavelength, so each repeat joins
        // up without a jump.
        waveAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        waveAnimator.setDuration(2000);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    public void stopAnim() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the infinite animator, which would otherwise keep invalidating a
        // view that is off screen.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, phase, 0.5f);
        // A quarter-wavelength offset keeps the two crests from lining up.
        drawWave(canvas, phase + (float) Math.PI / 2, 0.6f);
    }

    /**
     * One wavelength across the width around baseline (a fraction of the height), its amplitude
     * a tenth of the height; filled down to the bottom.
     */
    private void drawWave(Canvas canvas, float shift, float baseline) {
        int width = getWidth();
        int height = getHeight();
        // For example, a 200 px tall view gives an amplitude of 20, so the first wave swings
        // between 80 and 120 px from the top.
        float amplitude = height / 10f;
        wavePath.reset();
        wavePath.moveTo(0, height);
        // Samples every 8 px; the last sample may fall short of the width, and the lineTo to
        // (width, height) closes that gap.
        for (int x = 0; x <= width; x += 8) {
            // Math.max keeps the divisor at least 1, so a zero width before layout does not turn
            // the angle into NaN.
            double angle = 2 * Math.PI * x / Math.max(1, width) + shift;
            wavePath.lineTo(x, (float) (height * baseline + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
