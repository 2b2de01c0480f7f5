/*
 * Checks the timing of PushTextView as LibraryActivity sets it up: the first tip shows half a
 * second after its list is set, then the next one every five seconds, wrapping to the first. The
 * looper is run to fixed times after the latest setTextList, with margins either side of each
 * change. Other tests cover a single text, a replaced list and a list edited after it was set.
 */
package com.elterio.mpff.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.widget.TextView;

import com.elterio.mpff.R;
import com.elterio.mpff.activity.LibraryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Under Robolectric, TextSwitcher.setText always fills child 1 (see ../shared/PROJECT.md), so
 * the tip that PushTextView set is read from there. Its frames move the clock on by up to about
 * 15 ms past a delay, so each check keeps a margin around the moment it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTextViewTest {
    private PushTextView tips;
    private String[] texts;
    /** When the current list was set. */
    private long listSet;

    @Before
    public void setUp() {
        // Taken before the activity is built, because onCreate sets the tip list during setup.
        listSet = SystemClock.uptimeMillis();
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        tips = activity.findViewById(R.id.tips);
        texts = activity.getResources().getStringArray(R.array.library_tips);
    }

    private String shown() {
        return ((TextView) tips.getChildAt(1)).getText().toString();
    }

    /** Runs the main looper until millis after the list was set. */
    private void at(long millis) {
        // Runs only the time still left before that moment, measured from when the list was set.
        ShadowLooper.idleMainLooper(listSet + millis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    private void setTextList(String... list) {
        tips.setTextList(new ArrayList<>(Arrays.asList(list)));
        // Later at() calls count from this new list.
        listSet = SystemClock.uptimeMillis();
    }

    @Test
    public void tipsShowHalfASecondAfterTheListThenRotateEveryFiveSeconds() {
        // Changes are expected at 500, 5500, 10500 and 15500 ms; each check sits just before or
        // after one of them.
        at(450);
        assertEquals("", shown());
        at(600);
        assertEquals(texts[0], shown());
        at(5400);
        assertEquals(texts[0], shown());
        at(5700);
        assertEquals(texts[1], shown());
        at(10800);
        assertEquals(texts[2], shown());
        // At 15500 ms the three tips wrap around to the first.
        at(15900);
        assertEquals(texts[0], shown());
    }

    @Test
    public void aSingleTextIsShownOnce() {
        setTextList("Only tip");
        at(600);
        assertEquals("Only tip", shown());
        ((TextView) tips.getChildAt(1)).setText("");
        at(11000);
        assertEquals("", shown());
    }

    @Test
    public void aNewListRestartsTheRotation() {
        // Three seconds into the first list, a new list starts its own timing from zero.
        at(3000);
        setTextList("First", "Second");
        at(600);
        assertEquals("First", shown());
        at(5400);
        assertEquals("First", shown());
        at(5700);
        assertEquals("Second", shown());
    }

    @Test
    public void theSameListEditedAndSetAgainKeepsItsTexts() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("First"));
        // The same list object is set, then edited, then set again.
        tips.setTextList(list);
        list.add("Second");
        tips.setTextList(list);
        listSet = SystemClock.uptimeMillis();
        at(600);
        // Setting the list again leaves its two entries in place, and the first is shown.
        assertEquals(Arrays.asList("First", "Second"), list);
        assertEquals("First", shown());
    }
}
