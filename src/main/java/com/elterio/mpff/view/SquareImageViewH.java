/*
 * An ImageView that is measured square, with its height taken from its width.
 */
package com.elterio.mpff.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Functions:方形图片控件，高度与宽度保持相同
 */
public class SquareImageViewH extends ImageView {
    public SquareImageViewH(Context context) {
        super(context);
    }

    public SquareImageViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument ImageView constructor exists only on API 21 and up.
     */
    @TargetApi(21)
    public SquareImageViewH(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so an exact width of 300 px yields 300
        // by 300, and any height the layout asks for is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
