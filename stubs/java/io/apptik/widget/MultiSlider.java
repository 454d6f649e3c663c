// Stands in for apptik MultiSlider (io.apptik.widget, not served): a slider with two thumbs on a
// scale (android:min to android:max in the layout, 0 to 100 by default) that reports each drag.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MultiSlider extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public class Thumb {
        private int value;

        /** Kept between the scale's ends and the neighbouring thumbs; no listener is called. */
        public Thumb setValue(int value) {
            int index = thumbs[0] == this ? 0 : 1;
            int low = index == 0 ? min : thumbs[0].value;
            int high = index == 1 ? max : thumbs[1].value;
            this.value = Math.max(low, Math.min(high, value));
            invalidate();
            return this;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This stub always has exactly two thumbs, unlike the library's slider, which takes its thumb
     * count from a layout attribute.
     */
    private final Thumb[] thumbs = {new Thumb(), new Thumb()};
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int min;
    private final int max;
    private OnThumbValueChangeListener listener;
    private int dragged = -1;

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        max = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        thumbs[0].value = min;
        thumbs[1].value = max;
        radius = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setStrokeWidth(radius / 3);
        rangePaint.setColor(0xFF3F51B5);
        rangePaint.setStrokeWidth(radius / 3);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    public Thumb getThumb(int index) {
        return thumbs[index];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float xOf(int value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        return getPaddingLeft() + radius + width * (value - min) / Math.max(1, max - min);
    }

    private int valueAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        return min + Math.round((x - getPaddingLeft() - radius) / Math.max(1, width) * (max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(min), y, xOf(max), y, trackPaint);
        canvas.drawLine(xOf(thumbs[0].value), y, xOf(thumbs[1].value), y, rangePaint);
        for (Thumb thumb : thumbs) canvas.drawCircle(xOf(thumb.value), y, radius, rangePaint);
    }

    /** Drags the thumb nearest to the touch; where both sit together, the one on the touched side. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float d0 = Math.abs(event.getX() - xOf(thumbs[0].value));
                float d1 = Math.abs(event.getX() - xOf(thumbs[1].value));
                dragged = d0 < d1 || (d0 == d1 && event.getX() < xOf(thumbs[0].value)) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    Thumb thumb = thumbs[dragged];
                    int old = thumb.value;
                    thumb.setValue(valueAt(event.getX()));
                    if (thumb.value != old && listener != null) {
                        listener.onValueChanged(this, thumb, dragged, thumb.value);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = -1;
                return true;
            default:
                return true;
        }
    }
}
