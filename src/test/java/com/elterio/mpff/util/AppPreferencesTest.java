/*
 * Checks that AppPreferences stores the background image path and the changed flag, so that a
 * later instance reads them back, and that nothing stored reads as null and false.
 */
package com.elterio.mpff.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedImagePathAndFlagAreReadBackByANewInstance() {
        AppPreferences preferences = new AppPreferences(context);
        preferences.setImagePath("/sdcard/Pictures/bg.png");
        preferences.setBgViewChanged(true);

        // A second instance has no in-memory state from the first, so these reads show the values
        // were stored.
        AppPreferences reopened = new AppPreferences(context);
        assertEquals("/sdcard/Pictures/bg.png", reopened.getImagePath());
        assertTrue(reopened.isBgViewChanged());
    }

    @Test
    public void nothingStoredReadsNullAndFalse() {
        AppPreferences preferences = new AppPreferences(context);
        // Robolectric starts each test with a fresh application, so nothing saved by the other
        // test is visible here.
        assertNull(preferences.getImagePath());
        assertFalse(preferences.isBgViewChanged());
    }
}
