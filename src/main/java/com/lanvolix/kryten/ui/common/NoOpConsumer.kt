package com.lanvolix.kryten.ui.common

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Shared stateless consumer that ignores every Disposable it receives.
 */
internal object NoOpConsumer : (Disposable) -> Unit {

    override fun invoke(t: Disposable) {
        // nothing todo
    }
}
