/*
 * A vertical layout that holds the base view below and the content view at index 0 above it.
 * setContextView must run before showPopouView or disMissPopupView, because both read
 * mContentView. Each show and dismiss checks the content's visibility first, so a repeated call
 * does nothing. Showing measures the content and slides it up from its own height. Dismissing
 * slides it down and only sets it GONE when the animation ends.
 */
package com.brivivia.edutrain.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Bottom bar: a base view that stays, and a content view above it that slides up on
 * showPopouView and down on disMissPopupView. The AnimatorListener gets startValue with a small
 * inset when the content starts to show, and endValue(0) when it has gone.
 */
public class BottomPopupWindowView extends LinearLayout {

    /**
     * Milliseconds for both slides.
     */
    private static final int DURATION = 300;

    private View mContentView;
    private AnimatorListener mAnimatorListener;

    public BottomPopupWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setBaseView(View baseView) {
        // Appended after any content view, so it stays at the bottom.
        addView(baseView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContextView(View contentView) {
        mContentView = contentView;
        mContentView.setVisibility(GONE);
        // Starts hidden, and index 0 places it above the base view.
        addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        mAnimatorListener = animatorListener;
    }

    public void showPopouView() {
        if (mContentView.getVisibility() == VISIBLE) {
            return;
        }
        mContentView.setVisibility(VISIBLE);
        if (mAnimatorListener != null) {
            // The listener gets 10dp in pixels. For example, at density 3 it gets 30.
            mAnimatorListener.startValue((int) (10 * getResources().getDisplayMetrics().density));
        }
        // While the content was GONE it had no laid-out height. Measuring at the bar's width with
        // an unspecified height gives the height the slide starts from.
        mContentView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The slide runs from the measured height up to 0, its resting place.
        ObjectAnimator.ofFloat(mContentView, "translationY", mContentView.getMeasuredHeight(), 0)
                .setDuration(DURATION).start();
    }

    public void disMissPopupView() {
        if (mContentView.getVisibility() != VISIBLE) {
            return;
        }
        // The slide uses the laid-out height, since the content is showing by now.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationY", 0, mContentView.getHeight());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The translation is reset after hiding, so the next show starts from a clean
                // state.
                mContentView.setVisibility(GONE);
                mContentView.setTranslationY(0);
                if (mAnimatorListener != null) {
                    mAnimatorListener.endValue(0);
                }
            }
        });
        animator.start();
    }
}
