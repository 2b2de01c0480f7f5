/*
 * Builds the library screen from activity_library: a pager of square pictures, tabs bound to that
 * pager, rotating tips and the particle animation. Page count and titles come from the
 * library_tabs array, and each page's picture is chosen by the same position in PICTURES. The
 * public static fields are settings that AnimationView reads and tests change, and the activity's
 * only ongoing job is to resume and pause the animation along with its own lifecycle.
 */
package com.elterio.mpff.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elterio.mpff.R;
import com.elterio.mpff.view.AnimationView;
import com.elterio.mpff.view.PushTextView;
import com.elterio.mpff.view.SlidingTabLayout;
import com.elterio.mpff.view.SquareImageViewH;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The library screen: an outlined title, sliding tabs over a pager of square pictures, rotating
 * tips, and the particle animation over it all.
 */
public class LibraryActivity extends Activity {
    /**
     * Particles per bitmap; AnimationView draws four times as many.
     */
    public static int particleCount = 10;
    /**
     * 1–4 add 0, 0.3, 0.6 or 0.9 px per frame to each particle's own fall speed.
     */
    public static int fallSpeedLevel = 2;
    /**
     * 0–6 scale the particles from 1.0 down to 0.4.
     */
    public static int sizeLevel = 2;
    /**
     * When false, AnimationView draws nothing.
     */
    public static boolean showAnimation = true;

    /**
     * One picture per page, in the order of the library_tabs titles.
     */
    private static final int[] PICTURES = {R.drawable.aa01, R.drawable.aa02, R.drawable.aa04};

    /**
     * Kept so onResume and onPause can reach the animation without looking it up again.
     */
    private AnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        animationView = (AnimationView) findViewById(R.id.animation);

        // The titles array sets the page count, so it must not hold more entries than PICTURES
        // (three), or instantiateItem would index past its end.
        final String[] titles = getResources().getStringArray(R.array.library_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the picture view itself, because instantiateItem
                // returns the view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SquareImageViewH picture = new SquareImageViewH(LibraryActivity.this);
                picture.setImageResource(PICTURES[position]);
                // The pager only shows what is added to the container; returning the view alone
                // would leave the page empty.
                container.addView(picture);
                return picture;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view undoes instantiateItem's addView when the pager drops a page.
                container.removeView((View) object);
            }
        });
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(pager);

        // The tips are copied into a new ArrayList, so the list PushTextView receives is separate
        // from the resource array.
        String[] tips = getResources().getStringArray(R.array.library_tips);
        ((PushTextView) findViewById(R.id.tips)).setTextList(new ArrayList<String>(Arrays.asList(tips)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation restarts after the framework's resume, each time the screen returns to the
        // front.
        animationView.resume();
    }

    @Override
    protected void onPause() {
        // The animation stops before the framework's pause, so it does not keep running while the
        // screen is left.
        animationView.pause();
        super.onPause();
    }
}
