package app.controllers

import app.install.Controller

/**
 * Finds the root controller for a [Controller].
 *
 * This will return the original Controller if it is the root.
 */
fun Controller.findRootController(): Controller {
    var current = this
    // Follows C3() until it is null; a cycle would loop forever.
    while (current.C3() != null) {
        current = current.C3()
    }

    return current
}
