/*
 * Animates a field of bitmap particles as a Drawable. start() sets running and invalidates. Each
 * draw() advances every particle by the time since the last frame, draws it clipped to the bounds
 * and schedules run() 16 ms later; run() invalidates again, so the loop lasts until stop()
 * unschedules it. Each particle is one float array, made on first draw.
 */
package particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Random;

/**
 * Draws copies of one bitmap moving through its bounds: each particle starts at a random point of
 * the top edge with a random speed (pixels per second), acceleration (pixels per second squared)
 * and scale from the configured ranges, and starts again at the top once it leaves the bounds.
 * While started it redraws itself about every frame.
 */
public class ParticleDrawable extends Drawable implements Runnable {
    private static final long FRAME_MS = 16;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Random random = new Random();
    private final RectF dst = new RectF();

    private int minSpeed = 100;
    private int maxSpeed = 100;
    private float minAccelX, maxAccelX, minAccelY, maxAccelY;
    private float minScale = 1f;
    private float maxScale = 1f;
    private int count;

    // per particle: x, y, vx, vy, ax, ay, scale
    private float[][] particles = new float[0][];
    private boolean running;
    private long lastFrame;

    public ParticleDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ParticleDrawable setSpeedRange(int min, int max) {
        minSpeed = min;
        maxSpeed = max;
        return this;
    }

    public ParticleDrawable setAccelerationRange(float minX, float maxX, float minY, float maxY) {
        minAccelX = minX;
        maxAccelX = maxX;
        minAccelY = minY;
        maxAccelY = maxY;
        return this;
    }

    public ParticleDrawable setParticleCount(int count) {
        this.count = Math.max(0, count);
        // Changing the count drops every particle; the next draw respawns each one at a random
        // point inside the bounds.
        particles = new float[this.count][];
        return this;
    }

    public ParticleDrawable setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
        return this;
    }

    public void start() {
        if (!running) {
            running = true;
            // lastFrame is reset so that the first frame after start measures time from here.
            lastFrame = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    public boolean isRunning() {
        return running;
    }

    private float between(float min, float max) {
        // Linear pick between min and max; if min is greater than max, the result still falls
        // between them.
        return min + random.nextFloat() * (max - min);
    }

    private float[] spawn(Rect bounds, boolean anywhere) {
        // A respawn sits one full maximum-scale bitmap height above the top, so it slides in
        // rather than appearing. The first spawn is anywhere in the bounds, so the field starts
        // full.
        float y = anywhere ? between(bounds.top, bounds.bottom) : bounds.top - bitmap.getHeight() * maxScale;
        return new float[]{between(bounds.left, bounds.right), y, 0f, between(minSpeed, maxSpeed),
                between(minAccelX, maxAccelX), between(minAccelY, maxAccelY), between(minScale, maxScale)};
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || bitmap == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Elapsed time is capped at 100 ms: after a 250 ms stall dt is 0.1 s, not 0.25, so
        // particles do not jump. When stopped, dt is 0 and the particles stay put.
        float dt = running ? Math.min(now - lastFrame, 100) / 1000f : 0f;
        lastFrame = now;

        canvas.save();
        canvas.clipRect(bounds);
        for (int i = 0; i < count; i++) {
            float[] p = particles[i];
            if (p == null) {
                p = particles[i] = spawn(bounds, true);
            }
            // Velocity grows by acceleration times 1000 times dt: ax 0.05 at dt 0.016 adds 0.8 to
            // vx, then x moves by vx times dt.
            p[2] += p[4] * 1000f * dt;
            p[3] += p[5] * 1000f * dt;
            p[0] += p[2] * dt;
            p[1] += p[3] * dt;
            // A particle restarts once its top passes the bottom, its left passes the right edge,
            // or its scaled width lies wholly left of the left edge.
            if (p[1] > bounds.bottom || p[0] < bounds.left - bitmap.getWidth() * p[6] || p[0] > bounds.right) {
                p = particles[i] = spawn(bounds, false);
            }
            dst.set(p[0], p[1], p[0] + bitmap.getWidth() * p[6], p[1] + bitmap.getHeight() * p[6]);
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
        canvas.restore();

        if (running) {
            scheduleSelf(this, now + FRAME_MS);
        }
    }

    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
