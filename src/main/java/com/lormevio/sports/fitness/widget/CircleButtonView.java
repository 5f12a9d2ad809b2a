/*
 * A TextView that draws a filled circle behind its text. On touch down it scales itself to 0.9 and
 * back on up or cancel, and then hands the event to TextView for normal click handling.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

/**
 * A round button with its text in the middle. It shrinks a little while pressed.
 */
public class CircleButtonView extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(getResources().getColor(R.color.widget_circle_button));
        setGravity(Gravity.CENTER);
        // A clickable view consumes the touch, so the up and cancel events that restore the scale
        // still arrive.
        setClickable(true);
    }

    public void setBtClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The button shrinks to 90% over 100 ms while pressed.
                animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn before the text, so the text lies on top. Its radius is half the
        // shorter side, so in a 200 by 120 view it is 60.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
