/*
 * Shows a list of strings one after another in a TextSwitcher. The new text slides in from below
 * while the old one slides out upward, each over 1.5 s. setTextList copies the list, cancels any
 * running rotation, and posts rotateTask, which shows the current text and reposts itself every 5
 * s while there is more than one text. The switcher's XML attributes are passed on to the two
 * TextViews that makeView builds.
 */
package com.elterio.mpff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * Functions:循环切换显示文字列表
 */
public class PushTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private int count;
    private int currentIndex;
    /**
     * Shows texts[currentIndex] and then moves the index forward, wrapping at the end; with 3
     * texts, the order is 0, 1, 2, 0 and so on. With one text, it is shown once and the task does
     * not repost itself.
     */
    private Runnable rotateTask = new Runnable() {
        public void run() {
            setText(texts.get(currentIndex));
            if (count > 1) {
                currentIndex = currentIndex == count - 1 ? 0 : currentIndex + 1;
                postDelayed(this, 5000);
            }
        }
    };
    private ArrayList<String> texts;
    private AttributeSet attrs;

    public PushTextView(Context context) {
        super(context);
        init();
    }

    public PushTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        init();
    }

    private void init() {
        this.currentIndex = 0;
        this.texts = new ArrayList();
        setFactory(this);
        setInAnimation(inAnimation());
        setOutAnimation(outAnimation());
    }

    private Animation inAnimation() {
        // Moves from one parent height below (y = 1.0) to its resting place (y = 0).
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(1500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        return translateAnimation;
    }

    private Animation outAnimation() {
        // Moves from its resting place up by one parent height (y = -1.0).
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        translateAnimation.setDuration(1500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        return translateAnimation;
    }

    public View makeView() {
        // A TextView runs marquee scrolling only while it is focused or selected, so this
        // subclass, which always reports focus, lets the marquee run without real focus.
        TextView tv = new FocusableTextView(getContext(), this.attrs);
        tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return tv;
    }

    protected void onDetachedFromWindow() {
        try {
            // Removing the pending task stops the rotation from reposting itself after the view
            // leaves the window.
            removeCallbacks(this.rotateTask);
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextList(ArrayList<String> textList) {
        // Cancelling first means only one rotation loop runs, even when the list is replaced in
        // the middle of a cycle.
        removeCallbacks(this.rotateTask);
        this.currentIndex = 0;
        this.count = textList.size();
        this.texts.clear();
        // Holds a copy, so clearing above never empties a list object the caller passed.
        this.texts = new ArrayList<String>(textList);
        // The old text is cleared at once, and the first new text appears after 500 ms.
        setText(null);
        postDelayed(this.rotateTask, 500);
    }


    private class FocusableTextView extends TextView {
        public FocusableTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public boolean isFocused() {
            return true;
        }
    }
}
