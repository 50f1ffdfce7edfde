/*
 * Turns each reason's visibility events into a stream of active and inactive values.
 */
package com.lanvolix.kryten.ui.widget

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class VisibilityTracker : VisibilityListener {

    //bit per reason (max 64)
    private var lifecycles: BehaviorSubject<Long> = BehaviorSubject.createDefault(0L)

    private fun mapToBoolean(input: Long) = input != 0L

    override fun onReasonChange(reason: ScrollSource, isVisible: Boolean) {
        // Each event replaces the whole mask with its own bit or 0, so only the latest event
        // counts; e.g. a visible RecyclerView gives 1 shl 2 = 4.
        lifecycles.onNext(if (isVisible) 1L shl reason.ordinal else 0L)
    }

    /**
     * Repeated values are dropped, so masks 4 and then 1 both map to true and emit only once.
     */
    fun observeActive(): Observable<Boolean> = lifecycles.map(this::mapToBoolean).distinctUntilChanged()
}
