/*
 * Draws outlined text by painting each frame twice: first the glyph outlines in strokeColor with
 * width strokeWidth, then the normal fill in the view's own text colours on top. Both values come
 * from the StrokeTextView XML attributes, with defaults 1.5 and black when the attributes are
 * absent.
 */
package com.elterio.mpff.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elterio.mpff.R;

/**
 * Functions: 描边文字View
 */
public class StrokeTextView extends TextView {

    private int strokeColor;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
        // The code-only constructor sets just the width; strokeColor keeps its field default of 0.
        this.strokeWidth = 1.5f;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeWidth = 1.5f;
        init(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.strokeWidth = 1.5f;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        this.strokeWidth = attribute.getFloat(R.styleable.StrokeTextView_strokeWidth, 1.5f);
        this.strokeColor = attribute.getColor(R.styleable.StrokeTextView_strokeColor, Color.BLACK);
        // recycle returns the TypedArray so it can be reused; it must not be read after this.
        attribute.recycle();
    }

    protected void onDraw(Canvas canvas) {
        // The full ColorStateList is saved, not only the current colour, so the fill pass restores
        // colours that change with state.
        ColorStateList colorStateList = getTextColors();
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(this.strokeWidth);
        setTextColor(this.strokeColor);
        // The stroke is drawn first so that the fill covers its inner half, leaving the outline
        // visible around each glyph.
        super.onDraw(canvas);
        getPaint().setStyle(Paint.Style.FILL);
        setTextColor(colorStateList);
        super.onDraw(canvas);
    }
}
