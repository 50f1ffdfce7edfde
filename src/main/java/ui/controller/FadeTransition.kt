/*
 * Conductor change handler that, inside one AnimatorSet, fades the incoming view in on push and
 * the outgoing view out on pop.
 */
package ui.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.changehandler.AnimatorChangeHandler

/**
 * The duration is passed unchanged to AnimatorChangeHandler, and false keeps the from view in the
 * container on push.
 */
open class FadeTransition(duration: Long = -1) : AnimatorChangeHandler(
        duration,
        false
) {
    override fun getAnimator(
            container: ViewGroup,
            from: View?,
            to: View?,
            isPush: Boolean,
            toAddedToContainer: Boolean
    ): Animator {
        return AnimatorSet().apply {
            if (to != null && toAddedToContainer && isPush) {
                play(ObjectAnimator.ofFloat(to, View.ALPHA, 0.0f, 1.0f))
            }

            if (from != null && !isPush) {
                play(ObjectAnimator.ofFloat(from, View.ALPHA, 1.0f, 0.0f))
            }
        }
    }

    /**
     * Restores full opacity after the pop fade-out, so a reused view is not left invisible.
     */
    override fun resetFromView(from: View) {
        from.alpha = 1.0f
    }

}
