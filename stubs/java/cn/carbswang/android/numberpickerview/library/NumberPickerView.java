/*
 * Stand-in for NumberPickerView (cn.carbswang.android.numberpickerview.library), which is not
 * served: a vertical wheel of labels. It shows the chosen label with its neighbours above and
 * below; dragging moves the choice one row per row height, and a tap above or below the middle
 * moves it by one. The listener hears of each change the user makes.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final int SHOWN_ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    private OnValueChangeListener listener;
    private float downY;
    private int downValue;
    private boolean dragged;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /**
     * Kept within min and max; the listener is not told.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) SHOWN_ROWS : textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (textSize * 2 * SHOWN_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int offset = -SHOWN_ROWS / 2; offset <= SHOWN_ROWS / 2; offset++) {
            int index = value + offset;
            if (index < minValue || index > maxValue) {
                continue;
            }
            paint.setTextSize(offset == 0 ? textSize * 1.2f : textSize);
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = getHeight() / 2f + offset * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(label(index), getWidth() / 2f, y, paint);
        }
    }

    private String label(int index) {
        int position = index - minValue;
        if (displayedValues != null && position >= 0 && position < displayedValues.length) {
            return displayedValues[position];
        }
        return String.valueOf(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                downValue = value;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The choice here jumps one row at a time while the finger moves and stops where
                // it is lifted, with no fling or scroll animation, unlike the library, which
                // scrolls the wheel and can fling it.
                int rows = Math.round((downY - event.getY()) / rowHeight());
                if (rows != 0) {
                    dragged = true;
                }
                changeTo(downValue + rows);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    changeTo(value + (event.getY() < getHeight() / 2f - rowHeight() / 2 ? -1
                            : event.getY() > getHeight() / 2f + rowHeight() / 2 ? 1 : 0));
                }
                return true;
            default:
                return true;
        }
    }

    private void changeTo(int newValue) {
        int oldValue = value;
        setValue(newValue);
        if (value != oldValue && listener != null) {
            listener.onValueChange(this, oldValue, value);
        }
    }
}
