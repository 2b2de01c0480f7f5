/*
 * Checks SlidingTabLayout as the library screen builds it. Tab colours are read from the strip's
 * text views, and the selection indicator from the bottom pixel row of the strip drawn into a
 * bitmap. The pager is either driven to rest by looping the looper and its scroller, or dragged
 * halfway so the indicator's position and colour can be checked between two tabs.
 */
package com.elterio.mpff.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elterio.mpff.R;
import com.elterio.mpff.activity.LibraryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidingTabLayoutTest {
    /**
     * White with alpha 0xA3: the colour of unselected tabs before any tap.
     */
    private static final int DIM_WHITE = 0xA3FFFFFF;

    private SlidingTabLayout tabs;
    private TabStripView strip;
    private ViewPager pager;
    private int grey;

    @Before
    public void setUp() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tabs);
        // The strip that holds the tab views is the first child of the layout.
        strip = (TabStripView) tabs.getChildAt(0);
        pager = activity.findViewById(R.id.pager);
        // After a tap, unselected tabs take this grey instead of the dim white.
        grey = activity.getResources().getColor(R.color.ui_detail_text_grey);
    }

    private TextView tab(int i) {
        return (TextView) strip.getChildAt(i);
    }

    private void assertTabColours(int... colours) {
        for (int i = 0; i < colours.length; i++) {
            assertEquals("tab " + i, colours[i], tab(i).getCurrentTextColor());
        }
    }

    /** The colour of the strip's bottom row, where the indicator lies, at x. */
    private int indicatorAt(int x) {
        Bitmap bitmap = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(bitmap));
        // The bottom row, y = height - 1, is where the indicator is drawn.
        return bitmap.getPixel(x, strip.getHeight() - 1);
    }

    private int indicatorBelow(int tab) {
        // Sampled at the horizontal middle of the tab.
        return indicatorAt((tab(tab).getLeft() + tab(tab).getRight()) / 2);
    }

    /**
     * 100 steps of 16 ms run the looper for 1.6 s; computeScroll is called by hand because no
     * frames are drawn to move the pager's scroll.
     */
    private void settle() {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    @Test
    public void tappingATabShowsItsPageMovesTheIndicatorAndHighlightsTheTab() {
        assertEquals(3, strip.getChildCount());
        assertEquals("Albums", tab(2).getText().toString());
        // At start, tab 0 is white and the others are dim white.
        assertTabColours(Color.WHITE, DIM_WHITE, DIM_WHITE);
        assertEquals(Color.WHITE, indicatorBelow(0));
        final List<Integer> selected = new ArrayList<>();
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        tab(2).performClick();
        settle();

        assertEquals(2, pager.getCurrentItem());
        // A listener set through the tabs hears exactly one selection, of page 2.
        assertEquals(List.of(2), selected);
        assertTabColours(grey, grey, Color.WHITE);
        assertEquals(Color.WHITE, indicatorBelow(2));
        // 0 is a transparent pixel: the indicator has left tab 0.
        assertEquals(0, indicatorBelow(0));
    }

    @Test
    public void setActivePageHighlightsOnlyThatTab() {
        tabs.setActivePage(1);
        assertTabColours(DIM_WHITE, Color.WHITE, DIM_WHITE);
    }

    @Test
    public void indicatorColoursComeFromTheColoursOrTheColorizer() {
        // With more than one colour, the first page's indicator takes the first.
        tabs.setSelectedIndicatorColors(Color.RED, Color.BLUE);
        assertEquals(Color.RED, indicatorBelow(0));
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.GREEN;
            }
        });
        assertEquals(Color.GREEN, indicatorBelow(0));
    }

    @Test
    public void halfwayBetweenPagesTheIndicatorSitsBetweenTabsInABlendedColour() {
        tabs.setSelectedIndicatorColors(Color.RED, Color.BLUE);
        pager.beginFakeDrag();
        // Dragging left by half the pager width stops halfway between pages 0 and 1.
        pager.fakeDragBy(-pager.getWidth() / 2f);

        // Halfway, the indicator's edges lie midway between the two tabs' edges.
        int left = (tab(0).getLeft() + tab(1).getLeft()) / 2;
        int right = (tab(0).getRight() + tab(1).getRight()) / 2;
        // Red and blue mixed half and half give (127, 0, 127); samples sit 1 to 2 px inside the
        // edges, away from blending at the borders.
        assertEquals(Color.rgb(127, 0, 127), indicatorAt(left + 1));
        assertEquals(Color.rgb(127, 0, 127), indicatorAt(right - 2));
        // Just outside each edge nothing is drawn.
        assertEquals(0, indicatorAt(left - 2));
        assertEquals(0, indicatorAt(right + 1));
    }
}
