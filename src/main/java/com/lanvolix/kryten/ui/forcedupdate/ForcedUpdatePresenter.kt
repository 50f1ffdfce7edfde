/*
 * Forwards update clicks to the attached view's openStore; with no view attached, a click does
 * nothing.
 */
package com.lanvolix.kryten.ui.forcedupdate

import com.lanvolix.kryten.ui.common.LceBasePresenter

class ForcedUpdatePresenter : LceBasePresenter<ForcedUpdateView>() {

    override fun onActivate() {
    }

    fun updateClicked() {
        view?.also {
            it.openStore()
        }
    }
}
