/*
 * Observer for a stream where only completion matters: content values are ignored, completion runs
 * onCompleteAction, and service errors go to errorPredicate. Both lateinit properties must be
 * assigned before those callbacks fire.
 */
package com.lanvolix.kryten.ui.common

import service.exception.KnownError

class CompletionActionObserver protected constructor() : LceSubscriber.LceObserver<Unit>(false, null, null) {

    internal lateinit var onCompleteAction: () -> Unit
    internal lateinit var errorPredicate: (KnownError) -> Boolean

    override fun onContent(t: Unit) {
        // nothing to do
    }

    override fun onComplete() {
        super.onComplete()
        // A throwing completion action is passed to onError instead of escaping onComplete.
        try {
            onCompleteAction()
        } catch (throwable: Throwable) {
            onError(throwable)
        }
    }

    override fun handleServiceError(error: KnownError) = errorPredicate(error)
}
