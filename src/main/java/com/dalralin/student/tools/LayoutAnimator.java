/*
 * Builds an animator that resizes a view's height by writing each animated int into its layout
 * params.
 */
package com.dalralin.student.tools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class LayoutAnimator {

    public static Animator ofHeight(View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new LayoutHeightUpdateListener(view));
        return animator;
    }

    public static class LayoutHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final View mView;

        public LayoutHeightUpdateListener(View view) {
            mView = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            // The cast holds because ofInt produces Integer values; calling setLayoutParams again
            // makes the view lay out at the new height each frame.
            layoutParams.height = (int) animation.getAnimatedValue();
            mView.setLayoutParams(layoutParams);
        }
    }
}
