package app.controllers

import com.bluelinelabs.conductor.Controller

/**
 * Finds the root controller for a [Controller].
 *
 * This will return the original Controller if it is the root.
 */
fun Controller.findRootController(): Controller {
    var current = this
    // Follows parentController until it is null; a cycle would loop forever.
    while (current.parentController != null) {
        current = current.parentController!!
    }

    return current
}
