/*
 * Launches LibraryActivity and checks that its views are joined up. The outlined title shows
 * library_title, and the tab strip has one tab per pager page. The animation view is the root's
 * last child, so it is drawn over the rest, and it covers the whole root.
 */
package com.elterio.mpff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterio.mpff.R;
import com.elterio.mpff.view.AnimationView;
import com.elterio.mpff.view.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {
    @Test
    public void launchingShowsTheLibraryScreenWithItsViewsJoined() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.library_title), title.getText().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        SlidingTabLayout tabs = activity.findViewById(R.id.tabs);
        // The tabs are the children of the layout's first child, the strip.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(pager.getAdapter().getCount(), strip.getChildCount());
        // The second title in library_tabs is expected to be Favourites.
        assertEquals("Favourites", ((TextView) strip.getChildAt(1)).getText().toString());
        AnimationView animation = activity.findViewById(R.id.animation);
        ViewGroup root = (ViewGroup) animation.getParent();
        // The last child draws last, so the particles lie on top of the pictures and tabs.
        assertEquals(animation, root.getChildAt(root.getChildCount() - 1));
        // Equal width and height mean the animation spans the whole root view.
        assertTrue(animation.getWidth() == root.getWidth() && animation.getHeight() == root.getHeight());
    }
}
