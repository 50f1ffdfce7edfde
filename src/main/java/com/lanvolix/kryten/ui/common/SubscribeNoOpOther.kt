package com.lanvolix.kryten.ui.common

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Subscription callback that ignores the Disposable it receives.
 */
internal object SubscribeNoOpOther : (Disposable) -> Unit {
    override fun invoke(it: Disposable) {
    }
}
