/*
 * Drives the AnimationView inside a launched LibraryActivity. The private particles list is
 * reached by reflection, so tests can pin particles to known places and drop the rest, then draw
 * frames and trace motion, fading, respawning, touch pushes and pausing. Static settings on
 * LibraryActivity change between tests, so they are put back afterwards.
 */
package com.elterio.mpff.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elterio.mpff.R;
import com.elterio.mpff.activity.LibraryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** Each view.draw into a bitmap is one frame: Robolectric draws none by itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationViewTest {
    private ActivityController<LibraryActivity> controller;
    private AnimationView view;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        view = controller.get().findViewById(R.id.animation);
    }

    /**
     * The settings are static, so a value set in one test would leak into the next; these are the
     * values declared on LibraryActivity.
     */
    @After
    public void restoreSettings() {
        LibraryActivity.particleCount = 10;
        LibraryActivity.fallSpeedLevel = 2;
        LibraryActivity.sizeLevel = 2;
        LibraryActivity.showAnimation = true;
    }

    @SuppressWarnings("unchecked")
    private List<AnimationView.Particle> particles() throws Exception {
        // Reflection on the private field named particles: renaming that field breaks every test
        // that uses this helper.
        Field field = AnimationView.class.getDeclaredField("particles");
        field.setAccessible(true);
        return (List<AnimationView.Particle>) field.get(view);
    }

    /** Keeps one particle centred on each (x, y) pair, with no sideways drift, and drops the rest. */
    private AnimationView.Particle[] keepParticlesCentredAt(float... centres) throws Exception {
        List<AnimationView.Particle> particles = particles();
        // Each pair of arguments is one centre, so (100, 100, 300, 100) keeps two particles.
        AnimationView.Particle[] kept = new AnimationView.Particle[centres.length / 2];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = particles.get(i);
            // x and y are the top-left corner, so half the size is subtracted to put the centre on
            // the given point.
            kept[i].x = centres[2 * i] - kept[i].width / 2f;
            kept[i].y = centres[2 * i + 1] - kept[i].height / 2f;
            kept[i].drift = 0;
        }
        // retainAll edits the view's live list, so only the kept particles are drawn and moved
        // from now on.
        particles.retainAll(Arrays.asList(kept));
        return kept;
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Width of what was drawn, 0 for nothing. */
    private static int drawnWidth(Bitmap bitmap) {
        // left starts high and right below zero, so a frame with no drawn pixel leaves right below
        // left and returns 0; drawn pixels in columns 3 and 7 return 5.
        int left = Integer.MAX_VALUE;
        int right = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Any pixel that is not fully transparent counts as drawn.
                if (bitmap.getPixel(x, y) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return right < left ? 0 : right - left + 1;
    }

    @Test
    public void particlesSpreadOverTheViewThenFallDriftAndFadeEachFrame() throws Exception {
        List<AnimationView.Particle> particles = particles();
        // With the default particleCount of 10 the view holds 40 particles.
        assertEquals(4 * LibraryActivity.particleCount, particles.size());
        for (AnimationView.Particle particle : particles) {
            assertTrue(particle.x >= 0 && particle.x < view.getWidth());
            assertTrue(particle.y >= 0 && particle.y < view.getHeight());
        }
        AnimationView.Particle particle = keepParticlesCentredAt(100, 100)[0];
        particle.drift = 2;
        float x = particle.x;
        float y = particle.y;

        assertTrue(drawnWidth(frame()) > 0);
        // Fall level 2 adds 0.3 to the particle's own speed, so one frame moves y by speed plus
        // 0.3.
        assertEquals(y + particle.speed + 0.3f, particle.y, 0.001f);
        // Drift 2 moves x right by 2 each frame.
        assertEquals(x + 2, particle.x, 0.001f);
        // After one frame the alpha reads 254, one step below full.
        assertEquals(254, particle.getAlpha());
    }

    @Test
    public void resetRebuildsParticlesWithTheFallSpeedAndScaleOfTheLevels() throws Exception {
        LibraryActivity.particleCount = 3;
        LibraryActivity.fallSpeedLevel = 4;
        LibraryActivity.sizeLevel = 0;
        view.reset();
        // Three particles per bitmap times four is 12.
        assertEquals(12, particles().size());
        int fullWidth = keepParticlesCentredAt(60, 60)[0].width;
        // Level 4 adds 0.9 per frame.
        assertEquals(0.9f, particles().get(0).fallSpeed, 0);
        // Size level 0 scales by 1.0, so the drawn width equals the particle's width.
        assertEquals(fullWidth, drawnWidth(frame()));

        LibraryActivity.sizeLevel = 6;
        view.reset();
        keepParticlesCentredAt(60, 60);
        // Level 6 scales by 0.4, and a tolerance of 1 px allows for rounding.
        assertEquals(fullWidth * 0.4f, drawnWidth(frame()), 1);

        // Levels outside the ranges add no fall speed and keep the previous scale.
        LibraryActivity.fallSpeedLevel = 7;
        LibraryActivity.sizeLevel = 9;
        view.reset();
        assertEquals(0f, keepParticlesCentredAt(60, 60)[0].fallSpeed, 0);
        // The 0.4 scale from the level-6 reset is still in force.
        assertEquals(fullWidth * 0.4f, drawnWidth(frame()), 1);
    }

    @Test
    public void aParticleThatLeavesTheViewRespawnsInsideIt() throws Exception {
        AnimationView.Particle particle = particles().get(0);
        // Two exits: one with the top edge at the view's bottom, one lying fully left of the
        // view's left edge.
        float[][] outside = {{10, view.getHeight()}, {-particle.width - 1, 10}};
        for (float[] position : outside) {
            particle.x = position[0];
            particle.y = position[1];
            particle.drift = 0;
            particle.move();
            assertTrue(particle.x >= 0 && particle.x < view.getWidth());
            // A respawned particle starts inside the width and between one height above the top
            // and one height above the bottom.
            assertTrue(particle.y >= -particle.height && particle.y < view.getHeight() - particle.height);
        }
    }

    @Test
    public void particlesFadeOutWaitAndFadeBackIn() throws Exception {
        // A one-element array lets the anonymous Random return a value that the test changes
        // later.
        final float[] chance = {0};
        AnimationView.Particle particle = particles().get(0);
        particle.random = new Random() {
            @Override
            public float nextFloat() {
                return chance[0];
            }
        };
        // A chance of 0 keeps the particle fading one step per call, so 255 calls reach 0.
        for (int i = 0; i < 255; i++) {
            particle.updateAlpha();
        }
        assertEquals(0, particle.getAlpha());
        // With the chance still 0, the particle stays at 0 for another 100 calls.
        for (int i = 0; i < 100; i++) {
            particle.updateAlpha();
        }
        assertEquals(0, particle.getAlpha());

        // A chance of 0.99 lets it come back, and 256 calls bring it to the full 255.
        chance[0] = 0.99f;
        for (int i = 0; i < 256; i++) {
            particle.updateAlpha();
        }
        assertEquals(255, particle.getAlpha());
        particle.updateAlpha();
        particle.updateAlpha();
        // Two more calls lower it to 254, so the fading starts again.
        assertEquals(254, particle.getAlpha());
    }

    private void touch(float x, float y) {
        // The activity dispatches window coordinates, so the view's position in the window is
        // added to the view-relative touch point.
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, origin[0] + x, origin[1] + y, 0));
    }

    @Test
    public void aTouchPushesNearParticlesAwayUntilTheyFallAgain() throws Exception {
        AnimationView.Particle[] kept = keepParticlesCentredAt(100, 100, 300, 100);
        AnimationView.Particle near = kept[0];
        AnimationView.Particle far = kept[1];
        float x = near.x;
        float y = near.y;
        float farX = far.x;

        // The near particle's centre is 50 px from the touch on each axis; the far one is 250 px
        // away across.
        touch(50, 50);
        assertTrue(near.isTouched());
        assertFalse(far.isTouched());
        // 27 frames are enough for the push to end; the near particle ends 150 px further right
        // and down, within 2 px.
        for (int i = 0; i < 27; i++) {
            frame();
        }
        assertFalse(near.isTouched());
        assertEquals(x + 150, near.x, 2);
        assertEquals(y + 150, near.y, 2);
        y = near.y;
        frame();
        // Once the push is over the particle falls normally again: speed plus fallSpeed per frame.
        assertEquals(y + near.speed + near.fallSpeed, near.y, 0.001f);
        // The far particle has no drift and was not pushed, so its x is unchanged.
        assertEquals(farX, far.x, 0);
    }

    @Test
    public void aTouchReaches150PxOnBothAxesAndSkipsAParticleLevelWithIt() throws Exception {
        // Offsets from the touch at (200, 200): (50, -150) is reached, (-151, 0) is too far, and
        // (0, 10) is not pushed.
        AnimationView.Particle[] kept = keepParticlesCentredAt(250, 50, 49, 200, 200, 210);
        touch(200, 200);
        assertTrue(kept[0].isTouched());
        assertFalse(kept[1].isTouched());
        assertFalse(kept[2].isTouched());
    }

    @Test
    public void theActivityPausesAndResumesTheAnimation() throws Exception {
        AnimationView.Particle particle = keepParticlesCentredAt(100, 100)[0];
        float y = particle.y;
        // While paused, a drawn frame does not move the particle.
        controller.pause();
        frame();
        assertEquals(y, particle.y, 0);
        // One second after the pause, frames draw nothing at all.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, drawnWidth(frame()));

        controller.resume();
        assertTrue(drawnWidth(frame()) > 0);
        // After resume, the next frame both draws and moves the particle one normal step.
        assertEquals(y + particle.speed + particle.fallSpeed, particle.y, 0.001f);
    }

    @Test
    public void resumeWithinASecondOfPauseKeepsDrawing() {
        // Resuming 500 ms after a pause keeps the view drawing a full second later.
        view.pause();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        view.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawnWidth(frame()) > 0);
    }

    @Test
    public void nothingIsDrawnWhileShowAnimationIsFalse() {
        // @After sets this back to true.
        LibraryActivity.showAnimation = false;
        assertEquals(0, drawnWidth(frame()));
    }
}
