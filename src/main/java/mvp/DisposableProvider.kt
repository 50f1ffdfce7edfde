/*
 * Supplies the given holder, or a new DisposableHolder(true) when none is stored yet.
 */
package mvp

import rx.DisposableHolder

internal object DisposableProvider : (DisposableHolder?) -> DisposableHolder {
    override fun invoke(holder: DisposableHolder?) = holder ?: DisposableHolder(true)
}
