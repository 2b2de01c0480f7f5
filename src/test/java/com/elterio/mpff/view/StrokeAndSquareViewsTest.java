/*
 * Draws parts of the launched library screen into bitmaps and checks them. The outlined title must
 * show many pixels in the layout's stroke colour and in its white fill, and still report white as
 * its text colour. The first pager page must hold a SquareImageViewH that is as tall as it is
 * wide.
 */
package com.elterio.mpff.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elterio.mpff.R;
import com.elterio.mpff.activity.LibraryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeAndSquareViewsTest {
    private LibraryActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
    }

    /**
     * Counts only pixels exactly equal to the colour, so edge pixels blended with other colours
     * are not counted.
     */
    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void theTitleIsOutlinedInTheLayoutsStrokeColourAndKeepsItsTextColour() {
        StrokeTextView title = activity.findViewById(R.id.title);
        Bitmap bitmap = Bitmap.createBitmap(title.getWidth(), title.getHeight(), Bitmap.Config.ARGB_8888);
        title.draw(new Canvas(bitmap));

        // 0xFFE91E63 is the stroke colour that the layout gives the title.
        int outline = count(bitmap, 0xFFE91E63);
        int fill = count(bitmap, Color.WHITE);
        // More than 100 of each shows that both the outline and the fill were drawn.
        assertTrue("outline " + outline + ", fill " + fill, outline > 100 && fill > 100);
        // Drawing the outline leaves the view's text colour white.
        assertEquals(Color.WHITE, title.getCurrentTextColor());
    }

    @Test
    public void thePagePictureIsAsTallAsItIsWide() {
        ViewPager pager = activity.findViewById(R.id.pager);
        View picture = pager.getChildAt(0);
        assertTrue(picture instanceof SquareImageViewH);
        // The pager's height differs from the picture's width, so equal sides cannot come from
        // simply filling the pager.
        assertTrue(pager.getHeight() != picture.getWidth());
        assertEquals(picture.getWidth(), picture.getHeight());
    }
}
