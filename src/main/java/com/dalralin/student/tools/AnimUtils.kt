/*
 * Animates a ProgressBar's progress property from 0 up to a target over 2000 ms with deceleration,
 * through one lazily created shared instance.
 */
package com.dalralin.student.tools

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

/**
 * Progress bar fill animation.
 */
class AnimUtils {

    /**
     * Fills the bar from 0 to progress over two seconds.
     */
    fun show(progressBar: ProgressBar, progress: Int) {
        // The animation always starts at 0, so a bar already at 60 jumps back to 0 and refills to
        // progress.
        val animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progress)
        animator.duration = DURATION
        animator.interpolator = DecelerateInterpolator()
        animator.start()
    }

    companion object {
        private const val DURATION = 2000L

        @Volatile
        private var instance: AnimUtils? = null

        /**
         * Double-checked locking on the volatile field creates at most one instance.
         */
        fun get(): AnimUtils {
            if (instance == null) {
                synchronized(AnimUtils::class.java) {
                    if (instance == null) {
                        instance = AnimUtils()
                    }
                }
            }
            return instance!!
        }
    }
}
