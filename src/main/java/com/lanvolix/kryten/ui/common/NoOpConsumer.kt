package com.lanvolix.kryten.ui.common

import ge.c_2

/**
 * Shared stateless consumer that ignores every c_2 it receives.
 */
internal object NoOpConsumer : (c_2) -> Unit {

    override fun invoke(t: c_2) {
        // nothing todo
    }
}
