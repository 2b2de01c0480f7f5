/*
 * Shows a horizontally scrolling row of tabs tied to a ViewPager, with the tabs kept in a single
 * TabStripView child. setViewPager clears the strip, builds one tab per adapter page, and installs
 * a listener. As the pager scrolls, that listener moves the strip's indicator, keeps the current
 * tab in view, recolours the titles, and forwards each event to an optional outside listener.
 * Clicking a default tab selects its page. Indicator and divider colours are passed on to the
 * strip.
 */
package com.elterio.mpff.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.elterio.mpff.R;

/**
 * A  {@link  HorizontalScrollView} which implements the tabs
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * When nonzero, tabs are inflated from this layout, and tabTitleResId names the title view
     * inside it; zero uses createDefaultTabView.
     */
    private int tabLayoutResId;
    private int tabTitleResId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * This is 48 dp in pixels, for example 96 px at density 2. A scrolled-to tab is kept this far
     * from the left edge.
     */
    private int tabScrollOffset;
    private final TabStripView tabStrip;


    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabScrollOffset = (int) (getResources().getDisplayMetrics().density * 48.0f);
        tabStrip = new TabStripView(context);
        // HorizontalScrollView allows one direct child, so all tabs live inside the strip.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * A default tab gets its page title, dimmed white text and the shared click listener. An
     * inflated tab that has a title view gets neither here.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View textView;
            TextView tabTitleView;
            if (tabLayoutResId != 0) {
                textView = LayoutInflater.from(getContext()).inflate(tabLayoutResId,
                        tabStrip, false);
                tabTitleView = (TextView) textView.findViewById(tabTitleResId);
            } else {
                tabTitleView = null;
                textView = null;
            }
            if (textView == null) {
                textView = createDefaultTabView(getContext());
            }
            // Only default text tabs get a title and a click listener
            if (tabTitleView == null && textView instanceof TextView) {
                TextView defaultTitleView = (TextView) textView;
                defaultTitleView.setText(adapter.getPageTitle(i));
                // Unselected tabs use white at alpha 0xA3, about 64%. The Color.WHITE used for the
                // selected tab is opaque white.
                defaultTitleView.setTextColor(0xA3FFFFFF);
                defaultTitleView.setTypeface(null, Typeface.NORMAL);
                defaultTitleView.setAllCaps(true);
                textView.setOnClickListener(tabClickListener);
            }
            tabStrip.addView(textView);
        }
        ((TextView) tabStrip.getChildAt(0)).setTextColor(Color.WHITE);
    }

    /**
     * The target scroll is the tab's left edge plus any drag offset, minus tabScrollOffset except
     * for tab 0 at rest, which sits flush left. For example, left 300, offset 50 and a 96 px
     * offset give scrollTo(254); HorizontalScrollView clamps the value to its scroll range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount != 0 && tabIndex >= 0 && tabIndex < tabStripChildCount) {
            View selectedChild = tabStrip.getChildAt(tabIndex);
            if (selectedChild != null) {
                int targetScrollX = (selectedChild.getLeft() + positionOffset);
                if (tabIndex > 0 || positionOffset > 0) {
                    targetScrollX -= tabScrollOffset;
                }
                scrollTo(targetScrollX, 0);
            }
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // selectableItemBackground gives the tab the theme's press highlight; it is applied only
        // on API 11 and up, and all caps only on API 14 and up.
        if (Build.VERSION.SDK_INT >= 11) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }
        if (Build.VERSION.SDK_INT >= 14) {
            textView.setAllCaps(true);
        }
        // 14 dp of padding on every side, for example 28 px at density 2.
        int padding = (int) (getResources().getDisplayMetrics().density * 14.0f);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Restores the scroll position to the pager's current page when the view is attached again.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Dims every tab to white at alpha 0xA3 and then makes tab x opaque white; each child is cast
     * to TextView.
     */
    public void setActivePage(int x) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(0xA3FFFFFF);
        }
        ((TextView) tabStrip.getChildAt(x)).setTextColor(Color.WHITE);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * Removing the old tabs first keeps repeated calls from piling up tabs; null only clears them.
     * The pager's listener is replaced, so outside code should register through
     * setOnPageChangeListener on this class to keep getting events.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }


    public interface TabColorizer {
        int getIndicatorColor(int i);
    }

    /**
     * Finds the clicked tab by identity among the strip's children and selects the pager page with
     * the same index.
     */
    private class TabClickListener implements View.OnClickListener {
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        private PageChangeListener() {
        }

        /**
         * positionOffset is the fraction, from 0 to 1, of the way to the next page. The scroll
         * offset is that fraction of the current title's width; for example, width 200 at 0.25
         * gives 50 px.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount != 0 && position >= 0 && position < tabStripChildCount) {
                tabStrip.setScrollPosition(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                scrollToTab(position, selectedTitle != null ? (int) (selectedTitle.getWidth() * positionOffset) : 0);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        /**
         * The state is recorded so that onPageSelected can tell whether a scroll is still under
         * way.
         */
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        public void onPageSelected(int position) {
            // When idle, no onPageScrolled call will follow to move the indicator, so it snaps
            // here. During a drag or settle, onPageScrolled does the moving.
            if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0.0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // All titles go to the ui_detail_text_grey colour resource and the selected one to
            // white; each child is cast to TextView.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                ((TextView) tabStrip.getChildAt(i)).setTextColor(getResources().getColor(R.color.ui_detail_text_grey));
            }
            ((TextView) tabStrip.getChildAt(position)).setTextColor(Color.WHITE);
        }
    }
}
