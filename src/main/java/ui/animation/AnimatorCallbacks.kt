/*
 * Adapts four optional lambdas into an Animator.AnimatorListener, so callers pass only the events
 * they care about.
 */
package ui.animation

import android.animation.Animator

/**
 * Callbacks for animator events
 */
class AnimatorCallbacks(
    private val start: (animator: Animator) -> Unit = {},
    private val end: (animator: Animator) -> Unit = {},
    private val cancel: (animator: Animator) -> Unit = {},
    private val repeat: (animator: Animator) -> Unit = {}
) : Animator.AnimatorListener {

    // Each override forwards the animator to its matching lambda; unset lambdas default to doing
    // nothing.
    override fun onAnimationCancel(animation: Animator) {
        cancel(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        end(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
        repeat(animation)
    }

    override fun onAnimationStart(animation: Animator) {
        start(animation)
    }
}
