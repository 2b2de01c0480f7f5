/*
 * Lays out the tab views of SlidingTabLayout in a row and draws the selected-tab indicator bar
 * along its bottom edge. SlidingTabLayout calls setScrollPosition as pages move, and onDraw slides
 * the bar's edges and colour between the current and next tab by positionOffset. Colours come from
 * a custom TabColorizer if one is set, otherwise from the built-in default. Setting indicator or
 * divider colours drops any custom colorizer.
 */
package com.elterio.mpff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tabs
 */
class TabStripView extends LinearLayout {
    private final int indicatorHeight;
    private final Paint indicatorPaint;
    private final SimpleTabColorizer defaultColorizer;
    private SlidingTabLayout.TabColorizer colorizer;
    private int selectedPosition;
    private float positionOffset;

    /**
     * Colours cycle by position modulo the array length; with two colours, tab 3 uses index 1.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        private SimpleTabColorizer() {
        }

        public final int getIndicatorColor(int position) {
            return this.indicatorColors[position % this.indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }

        
        void setDividerColors(int... colors) {
            this.dividerColors = colors;
        }
    }

    TabStripView(Context context) {
        this(context, null);
    }

    TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so drawing has to be switched on for the indicator
        // to appear.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        int themeForegroundColor = outValue.data;
        this.defaultColorizer = new SimpleTabColorizer();
        this.defaultColorizer.setIndicatorColors(Color.WHITE);
        // The default divider colour is the theme foreground at alpha 32 of 255, about 12%.
        this.defaultColorizer.setDividerColors(TabStripView.withAlpha(themeForegroundColor, (byte) 32));
        // The bar is 2 dp tall, for example 4 px at density 2.
        this.indicatorHeight = (int) (2.0f * density);
        this.indicatorPaint = new Paint();
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio is the weight given to color1, and alpha is dropped, so the result is opaque. For
     * example, red (255,0,0) with blue (0,0,255) at 0.25 gives (63,0,191).
     */
    private static int blendColors(int color1, int color2, float ratio) {
        float inverseRatio = 1.0f - ratio;
        return Color.rgb((int) ((((float) Color.red(color1)) * ratio) + (((float) Color.red(color2)) * inverseRatio)), (int) ((((float) Color.green(color1)) * ratio) + (((float) Color.green(color2)) * inverseRatio)), (int) ((((float) Color.blue(color1)) * ratio) + (((float) Color.blue(color2)) * inverseRatio)));
    }

    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition =  position;
        this.positionOffset =  positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.colorizer =  customTabColorizer;
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        this.colorizer =  null;
        this.defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        this.colorizer =  null;
        this.defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * selectedPosition is used as a child index as given, so it must name an existing tab whenever
     * there are children.
     */
    protected void onDraw(Canvas canvas) {
        SlidingTabLayout.TabColorizer tabColorizer;
        int height = getHeight();
        int childCount = getChildCount();
        if (this.colorizer != null) {
            tabColorizer =  this.colorizer;
        } else {
            tabColorizer =  this.defaultColorizer;
        }
        if (childCount > 0) {
            View selectedTitle = getChildAt(this.selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(this.selectedPosition);
            // The last tab has no next tab to move toward, so the bar stays on it.
            if (this.positionOffset > 0.0f && this.selectedPosition < getChildCount() - 1) {
                int nextColor = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
                if (color != nextColor) {
                    color = TabStripView.blendColors(nextColor, color, this.positionOffset);
                }
                View nextTitle = getChildAt(this.selectedPosition + 1);
                // The edges are interpolated linearly. With the current tab spanning 0 to 200, the
                // next 200 to 350, and offset 0.5, the bar spans 100 to 275.
                left = (int) ((((float) left) * (1.0f - this.positionOffset)) + (((float) nextTitle.getLeft()) * this.positionOffset));
                right = (int) ((((float) right) * (1.0f - this.positionOffset)) + (((float) nextTitle.getRight()) * this.positionOffset));
            }
            this.indicatorPaint.setColor(color);
            // The bar fills the bottom indicatorHeight pixels, from the current tab's left edge to
            // its right edge.
            canvas.drawRect((float) left, (float) (height - this.indicatorHeight), (float) right, (float) height, this.indicatorPaint);
        }
    }
}
