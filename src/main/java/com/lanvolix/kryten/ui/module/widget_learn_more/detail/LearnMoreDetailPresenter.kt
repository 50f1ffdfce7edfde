/*
 * Turns a close press into a close call on the attached view, if one is attached; activation loads
 * nothing.
 */
package com.lanvolix.kryten.ui.module.widget_learn_more.detail

import com.lanvolix.kryten.ui.common.LceBasePresenter

class LearnMoreDetailPresenter : LceBasePresenter<LearnMoreDetailView>() {

    fun onClosePressed() {
        view?.close()
    }

    override fun onActivate() {
        // ignore
    }
}
