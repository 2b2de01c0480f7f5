/*
 * Draws four groups of particle bitmaps that drift down the view, fade in and out, and scatter
 * away from a touch. Particles are built in onSizeChanged and reset from static LibraryActivity
 * settings (count, fall speed level, size level). Each onDraw moves or pushes every particle,
 * draws it, then calls invalidate, so frames keep coming while showAnimation and drawing are both
 * true. A touch only marks nearby particles; the push itself happens frame by frame in
 * drawParticles. pause stops movement at once and stops drawing a second later unless resume runs
 * first.
 */
package com.elterio.mpff.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elterio.mpff.R;
import com.elterio.mpff.activity.LibraryActivity;

import java.util.ArrayList;
import java.util.Random;

public class AnimationView extends View {
    /**
     * Used only by pause, to clear drawing one second after movement stops.
     */
    private Handler handler = new Handler();

    /**
     * One matrix is reset and rebuilt for every particle on every frame.
     */
    private Matrix matrix = new Matrix();

    //controller
    private boolean moving = true;
    /**
     * moving gates position updates and drawing gates onDraw, so after pause particles stay frozen
     * on screen until drawing turns false.
     */
    private boolean drawing = true;

    /**
     * Holds particleCount particles per bitmap, four groups in all, and is rebuilt by
     * createParticles.
     */
    private ArrayList<Particle> particles;

    private Bitmap particleBitmap1;
    private Bitmap particleBitmap2;
    private Bitmap particleBitmap3;
    private Bitmap particleBitmap4;
    /**
     * Set from sizeLevel and applied to every bitmap when drawing; the touch hit test in
     * onTouchEvent uses the unscaled bitmap size.
     */
    private float scale;
    /**
     * touchX and touchY hold the last touch position, or -1 before any touch.
     */
    private float touchX;
    private float touchY;
    private int viewHeight;
    private int viewWidth;

    public AnimationView(Context context) {
        this(context, null);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    /**
     * For each particle, a marked particle is pushed away from the last touch instead of moving
     * normally, then it is drawn at its position with its own alpha.
     */
    private void drawParticles(Canvas canvas) {
        int i = 0;
        while (i < this.particles.size()) {
            if (this.moving) {
                if (this.particles.get(i).isTouched()) {
                    this.particles.get(i).pushAway(this.touchX, this.touchY);
                } else {
                    this.particles.get(i).move();
                }
            }
            this.matrix.reset();
            // Scale first, then translate, so the bitmap shrinks about its own top-left corner; in
            // the other order the position would be scaled too.
            this.matrix.postScale(this.scale, this.scale);
            this.matrix.postTranslate(this.particles.get(i).getX(), this.particles.get(i).getY());
            this.particles.get(i).getPaint().setAlpha(this.particles.get(i).getAlpha());
            canvas.drawBitmap(this.particles.get(i).getBitmap(), this.matrix, this.particles.get(i).getPaint());
            i++;
        }
    }

    private void loadBitmaps() {
        this.particleBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.aa02);
        this.particleBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.aa01);
        this.particleBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.aa06);
        this.particleBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.aa04);
        // -1 marks that no touch has happened yet.
        this.touchX = -1.0f;
        this.touchY = -1.0f;
    }

    public void resume() {
        this.moving = true;
        this.drawing = true;
        invalidate();
    }

    /**
     * If resume sets moving back to true within 1000 ms, the delayed task sees that and leaves
     * drawing on, so a quick pause and resume never blanks the view.
     */
    public void pause() {
        this.moving = false;
        this.handler.postDelayed(new Runnable() {
            public void run() {
                if (!AnimationView.this.moving) {
                    AnimationView.this.drawing = false;
                }
            }
        }, 1000);
    }

    public void reset() {
        createParticles();
        invalidate();
    }

    /**
     * fallSpeedLevel 1 to 4 maps to 0, 0.3, 0.6 and 0.9 extra pixels per frame, and any other
     * level leaves 0. sizeLevel 0 to 6 maps to scale 1.0 down to 0.4 in steps of 0.1, and any
     * other level keeps the previous scale.
     */
    public void createParticles() {
        float fallSpeed=0;

        int numParticles=LibraryActivity.particleCount;

        if (LibraryActivity.fallSpeedLevel == 1) {
            fallSpeed = 0.0f;
        } else if (LibraryActivity.fallSpeedLevel == 2) {
            fallSpeed = 0.3f;
        } else if (LibraryActivity.fallSpeedLevel == 3) {
            fallSpeed = 0.6f;
        } else if (LibraryActivity.fallSpeedLevel == 4) {
            fallSpeed =  0.9f;
        }
        if (LibraryActivity.sizeLevel == 0) {
            this.scale =  1f;
        } else if (LibraryActivity.sizeLevel == 1) {
            this.scale =  0.9f;
        } else if (LibraryActivity.sizeLevel == 2) {
            this.scale = 0.8f;
        } else if (LibraryActivity.sizeLevel == 3) {
            this.scale = 0.7f;
        } else if (LibraryActivity.sizeLevel == 4) {
            this.scale =  0.6f;
        } else if (LibraryActivity.sizeLevel == 5) {
            this.scale = 0.5f;
        } else if (LibraryActivity.sizeLevel == 6) {
            this.scale =  0.4f;
        }


        this.particles = new ArrayList<Particle>();
        for (int i = 0; i < numParticles; i++) {
            // The angle falls in [-180, 0) degrees and drift is speed times its tangent; for
            // example, angle -45 and speed 0.8 give tan = -1, so drift is -0.8, a leftward step of
            // 0.8 px per frame.
            float angle = (180.0f * ((float) Math.random())) - 180.0f;
            // The base fall speed falls in [0.5, 1.0) px per frame, before fallSpeed is added.
            float speed = 0.5f + (0.5f * ((float) Math.random()));
            float drift = speed * ((float) Math.tan(Math.toRadians(angle)));
            // Start positions are spread over the view's current size, so they depend on viewWidth
            // and viewHeight having been set.
            this.particles.add(new Particle(this.particleBitmap1, ((float) Math.random()) * this.viewWidth,
                    ((float) Math.random()) * this.viewHeight, fallSpeed, angle, speed, drift));
        }
        for (int i = 0; i < numParticles; i++) {
            float angle = (180.0f * ((float) Math.random())) - 180.0f;
            float speed = 0.5f + (0.5f * ((float) Math.random()));
            float drift = speed * ((float) Math.tan(Math.toRadians(angle)));
            this.particles.add(new Particle(this.particleBitmap2, ((float) Math.random()) * this.viewWidth,
                    ((float) Math.random()) * this.viewHeight, fallSpeed, angle, speed, drift));
        }
        for (int i = 0; i < numParticles; i++) {
            float angle = (180.0f * ((float) Math.random())) - 180.0f;
            float speed = 0.5f + (0.5f * ((float) Math.random()));
            float drift = speed * ((float) Math.tan(Math.toRadians(angle)));
            this.particles.add(new Particle(this.particleBitmap3, ((float) Math.random()) * this.viewWidth,
                    ((float) Math.random()) * this.viewHeight, fallSpeed, angle, speed, drift));
        }
        for (int i = 0; i < numParticles; i++) {
            float angle = (180.0f * ((float) Math.random())) - 180.0f;
            float speed = 0.5f + (0.5f * ((float) Math.random()));
            float drift = speed * ((float) Math.tan(Math.toRadians(angle)));
            this.particles.add(new Particle(this.particleBitmap4, ((float) Math.random()) * this.viewWidth,
                    ((float) Math.random()) * this.viewHeight, fallSpeed, angle, speed, drift));
        }
    }

    /**
     * Calling invalidate from inside onDraw asks for the next frame right away. Once showAnimation
     * or drawing is false, no further invalidate happens, and the loop stays stopped until resume
     * or reset invalidates again.
     */
    protected void onDraw(Canvas canvas) {
        if (LibraryActivity.showAnimation && this.drawing) {
            drawParticles(canvas);
            invalidate();
        }
    }

    /**
     * Particles are rebuilt on every size change so that they cover the new bounds.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        createParticles();
    }

    /**
     * A particle is marked when its centre, found from the unscaled bitmap size, lies within 150
     * px of the touch on both axes. The x != touchX test leaves out a centre exactly level with
     * the touch horizontally. A particle already being pushed is not marked again, so its push
     * finishes before a new one can start.
     */
    public boolean onTouchEvent(MotionEvent event) {
        this.touchX = event.getX();
        this.touchY = event.getY();
        for (int i = 0; i < this.particles.size(); i++) {
            float x = this.particles.get(i).getX() + (this.particles.get(i).getBitmap().getWidth() / 2.0f);
            float y = this.particles.get(i).getY() + (this.particles.get(i).getBitmap().getHeight() / 2.0f);
            if (!this.particles.get(i).isTouched() && Math.abs(x - this.touchX) <= 150.0f && Math.abs(y - this.touchY) <= 150.0f && x != this.touchX) {
                this.particles.get(i).setTouched(true);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Holds one particle's position, motion per frame, fade cycle and push state.
     */
    class Particle {
        float angle;
        private Bitmap bitmap;
        float drift;
        public Boolean visible = true;
        int width;

        float fallSpeed;
        int height;
        public Paint paint;
        /**
         * Kept as a float, but setAlpha truncates it to whole steps within 0–255.
         */
        private float alpha = 255.0f;
        public float scale = 1.0f;
        Random random = new Random();
        /**
         * This is the alpha change per frame while fading; a full fade from 255 to 0 takes about
         * 255 frames.
         */
        public float alphaStep = 1.0f;
        /**
         * fadingOut and waiting drive the cycle: fade down to 0, wait a random time, fade back up
         * to 255, and repeat.
         */
        private Boolean fadingOut = true;
        private Boolean waiting = false;
        private boolean touched;
        private float pushStep;
        float x;
        float y;
        float speed;

        Particle(Bitmap bitmap, float x0, float y0, float fallSpeed0, float angle0, float speed0, float drift0) {
            x = x0;
            y = y0;
            angle = angle0;
            speed = speed0;
            drift = drift0;
            fallSpeed = fallSpeed0;
            this.bitmap = bitmap;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            touched = false;
            pushStep = 16.0f;
        }

        public float getY() {
            return y;
        }

        public int getAlpha() {
            return (int) alpha;
        }

        /**
         * Values are clamped to 0 to 255 and truncated; for example, 254.7 is stored as 254.0.
         */
        public void setAlpha(float alpha) {
            if (alpha > 255.0f) {
                this.alpha = 255.0f;
            } else if (alpha <= 0.0f) {
                this.alpha = 0.0f;
            } else {
                this.alpha = (float) ((int) alpha);
            }
        }

        /**
         * Alpha is updated only here, so it stays the same while a particle is being pushed away.
         */
        void move() {
            updateAlpha();
            // Positive y moves down the screen: y grows by speed plus fallSpeed and x by drift
            // each frame.
            y += (speed + fallSpeed);
            x += drift;
            // Once a particle has fully left the view, it respawns at a random x and at a y in
            // [-height, viewHeight - height), with a new angle, speed and drift. Its fallSpeed
            // stays the same.
            if (y > viewHeight || x > viewWidth || x < -width || y < -height) {
                y = -bitmap.getHeight() + (((float) Math.random()) * viewHeight);
                x = ((float) Math.random()) * viewWidth;
                angle = (((float) Math.random()) * 180.0f) - 180.0f;
                speed = (((float) Math.random()) * 0.5f) + 0.5f;
                drift = ((float) Math.tan(Math.toRadians(angle))) * speed;
            }
        }

        /**
         * The zero check runs before the decrement, so at alpha 0 the particle switches to
         * waiting, and setAlpha(-1) clamps back to 0. The same pattern at 255 clamps 256 to 255.
         */
        public void updateAlpha() {
            if (!waiting) {
                if (fadingOut) {
                    if (getAlpha() <= 0) {
                        fadingOut = false;
                        waiting = true;
                    }
                    setAlpha(getAlpha() - alphaStep);
                } else {
                    if (getAlpha() >= 255) {
                        fadingOut = true;
                    }
                    setAlpha(getAlpha() + alphaStep);
                }
            } else if (random.nextFloat() * 2000.0f > 1950.0f) {
                waiting = false;
                visible = true;
            }
        }

        /**
         * The particle moves pushStep px on each axis, away from the finger; ties go left and up.
         */
        public void pushAway(float fingerX, float fingerY) {
            float centerX = x + (bitmap.getWidth() / 2.0f);
            float centerY = y + (bitmap.getHeight() / 2.0f);
            if (centerX <= fingerX) {
                x -= pushStep;
                if (centerY <= fingerY) {
                    y -= pushStep;
                } else {
                    y += pushStep;
                }
            } else {
                x += pushStep;
                if (centerY <= fingerY) {
                    y -= pushStep;
                } else {
                    y += pushStep;
                }
            }
            // The step shrinks by 10% each frame: 16, 14.4, 12.96 and so on. It falls below 1
            // after 27 frames, by which point the particle has moved about 150 px on each axis.
            // The step then resets to 16 and normal movement resumes.
            pushStep = (float) (pushStep * 0.9d);
            if (pushStep < 1.0f) {
                pushStep = 16.0f;
                touched = false;
            }
        }

        public boolean isTouched() {
            return touched;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setTouched(boolean touched) {
            this.touched = touched;
        }

        public Paint getPaint() {
            return paint;
        }

        public float getX() {
            return x;
        }
    }
}
