/*
 * Plays the burst animation of a dragged-out badge. The constructor samples the badge bitmap into
 * a grid of coloured particles centred on the drag point, then sets up a 500 ms animation from 0
 * to 1. Each frame invalidates the badge view so it redraws, and draw paints every particle at the
 * current progress. When the animation ends the view is reset.
 */
package q.rorbin.badgeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Random;

/**
 * dragout animator
 * 拖动爆炸动画
 */
public class BadgeAnimator extends ValueAnimator {
    private Particle[][] particles;
    /**
     * Held weakly so a running animation does not keep the view alive; once the reference is
     * cleared, the next frame cancels the animation.
     */
    private WeakReference<QBadgeView> viewRef;

    public BadgeAnimator(Bitmap bitmap, PointF dragPos, QBadgeView view) {
        viewRef = new WeakReference<>(view);
        setFloatValues(0.0f, 1.0f);
        setDuration(500);
        particles  = createParticles(bitmap, dragPos);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                QBadgeView view = viewRef.get();
                // A view that is gone or no longer shown has nothing to redraw, so the animation
                // stops early; a cancelled ValueAnimator still calls onAnimationEnd, so reset
                // below still runs.
                if(view != null &&  view.isShown())
                {
                    view.invalidate();
                }
                else
                {
                    cancel();
                }
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QBadgeView view = viewRef.get();
                if(view != null)
                    view.reset();
            }
        });
    }

    public void draw(Canvas canvas) {
        for (int i = 0; i < particles.length; i++) {
            for (int j = 0; j < particles[i].length; j++) {
                // Progress is the current animated value, 0.0 at the start and 1.0 at the end,
                // read back through its string form.
                particles[i][j].draw( Float.parseFloat(this.getAnimatedValue().toString()), canvas);
            }
        }
    }

    /**
     * Splits the bitmap into square cells whose side is the shorter edge divided by 6. For
     * example, a 60x30 bitmap gives cells of 5 px, 6 rows and 12 columns, and each particle takes
     * the pixel colour at its cell's top-left corner.
     */
    private Particle[][] createParticles(Bitmap bitmap, PointF bitmapPoint) {
        int partSize = 6;

        int[] mPixels = new int[2];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float bitmapPieces = Math.min(width, height) / (float) partSize;
        // Subtracting half the bitmap size centres the particle grid on the drag point instead of
        // placing its corner there.
        float offsetX = bitmapPoint.x - bitmap.getWidth() / 2.0f;
        float offsetY = bitmapPoint.y - bitmap.getHeight() / 2.0f;
        mPixels[0] = (int) (height / bitmapPieces);
        mPixels[1] = (int) (width / bitmapPieces);
        Particle[][] newParts = (Particle[][]) Array.newInstance(Particle.class, mPixels);
        for (int i = 0; i < newParts.length; i++) {
            for (int j = 0; j < newParts[i].length; j++) {
                Particle temp = new Particle();
                float x = j * bitmapPieces;
                float y = i * bitmapPieces;
                temp.color = bitmap.getPixel((int) x, (int) y);
                temp.x = x + offsetX;
                temp.y = y + offsetY;
                temp.radius = bitmapPieces;
                temp.range = Math.max(width, height);
                newParts[i][j] = temp;
            }
        }
        // The bitmap is released here, so callers must not use it after passing it in.
        bitmap.recycle();
        return newParts;
    }

    private class Particle {
        Paint paint = new Paint();
        float x, y;
        float radius;
        int color;
        int range;
        Random random;

        public Particle()
        {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        public void draw( float progress, Canvas canvas) {
            paint.setColor(color);
            // Each frame adds a random step of at most range*0.05 either way, so the particle
            // drifts and the steps accumulate into a scatter; nextInt needs range above zero.
            x = x + random.nextInt(range) * .1f * (random.nextFloat() - 0.5f);
            y = y + random.nextInt(range) * .1f * (random.nextFloat() - 0.5f);
            // The radius falls linearly from the cell size at progress 0 to nothing at progress 1.
            canvas.drawCircle(x, y, radius - progress * radius, paint);
        }
    }
}
