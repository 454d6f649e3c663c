// Stands in for wooplr Spotlight's SpotlightView (com.wooplr.spotlight, not served): a one-time
// overlay over the activity that rings a target view and shows a heading and a sub-heading.
package com.wooplr.spotlight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The mask covers the target too: unlike the library, which clears a circle in the mask around the
 * target, this stub cuts no hole. It also draws only the ring and none of the library's line to
 * the texts, so lineAnimDuration only times the ring's sweep here.
 */
public class SpotlightView extends FrameLayout {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout texts;
    private final TextView heading;
    private final TextView subHeading;
    private View target;
    private int maskColor = 0xB0000000;
    private boolean performClick;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;
    private boolean dismissible = true;
    private float arcSweep;

    private SpotlightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, padding, padding, padding);
        heading = new TextView(context);
        subHeading = new TextView(context);
        texts.addView(heading);
        texts.addView(subHeading);
        texts.setAlpha(0);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        if (target == null) return;
        int[] t = new int[2];
        int[] o = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(o);
        float cx = t[0] - o[0] + target.getWidth() / 2f;
        float cy = t[1] - o[1] + target.getHeight() / 2f;
        float r = Math.max(target.getWidth(), target.getHeight()) / 2f + arcPaint.getStrokeWidth() * 2;
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, arcSweep, false, arcPaint);
    }

    /** Every touch is taken. A tap on the target also clicks it when performClick is set. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && dismissible) {
            if (performClick && event.getAction() == MotionEvent.ACTION_UP && target != null && isOnTarget(event)) {
                target.performClick();
            }
            dismiss();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dismissOnBackPress && dismissible) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isOnTarget(MotionEvent event) {
        int[] t = new int[2];
        target.getLocationOnScreen(t);
        return event.getRawX() >= t[0] && event.getRawX() <= t[0] + target.getWidth()
                && event.getRawY() >= t[1] && event.getRawY() <= t[1] + target.getHeight();
    }

    private void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView view;
        private long introAnimationDuration;
        private long fadeinTextDuration;
        private long lineAnimDuration;
        private boolean enableDismissAfterShown;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long duration) {
            introAnimationDuration = duration;
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            fadeinTextDuration = duration;
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            lineAnimDuration = duration;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder headingTvColor(int color) {
            view.heading.setTextColor(color);
            return this;
        }

        /** In sp. */
        public Builder headingTvSize(int size) {
            view.heading.setTextSize(size);
            return this;
        }

        public Builder headingTvText(CharSequence text) {
            view.heading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeading.setTextColor(color);
            return this;
        }

        /** In sp. */
        public Builder subHeadingTvSize(int size) {
            view.subHeading.setTextSize(size);
            return this;
        }

        public Builder subHeadingTvText(CharSequence text) {
            view.subHeading.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            view.maskColor = color;
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            view.arcPaint.setColor(color);
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        /** True: touches and Back dismiss only once the intro animation is over. */
        public Builder enableDismissAfterShown(boolean enable) {
            enableDismissAfterShown = enable;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            view.dismissOnBackPress = dismiss;
            return this;
        }

        /** The spotlight shows once per usage id; later calls return it unshown. */
        public Builder usageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public SpotlightView show() {
            SharedPreferences prefs = activity.getSharedPreferences("spotlight_view", Context.MODE_PRIVATE);
            if (usageId != null) {
                if (prefs.getBoolean(usageId, false)) return view;
                prefs.edit().putBoolean(usageId, true).apply();
            }
            // The texts go to the half of the screen that the target leaves free.
            int[] t = new int[2];
            view.target.getLocationInWindow(t);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            boolean targetOnTop = t[1] + view.target.getHeight() / 2 < decor.getHeight() / 2;
            ((LayoutParams) view.texts.getLayoutParams()).gravity = targetOnTop ? Gravity.BOTTOM : Gravity.TOP;
            decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.requestFocus();

            view.dismissible = !enableDismissAfterShown;
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(introAnimationDuration).withEndAction(() -> {
                view.dismissible = true;
                view.texts.animate().alpha(1).setDuration(fadeinTextDuration);
                ValueAnimator arc = ValueAnimator.ofFloat(0, 360).setDuration(lineAnimDuration);
                arc.addUpdateListener(a -> {
                    view.arcSweep = (float) a.getAnimatedValue();
                    view.invalidate();
                });
                arc.start();
            });
            return view;
        }
    }
}
