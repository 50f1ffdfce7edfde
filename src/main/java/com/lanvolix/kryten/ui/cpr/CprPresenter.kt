/*
 * Presenter for the CPR screen whose activation and loading-state hooks do nothing. Its one action
 * turns a link click into a request for the view to open a fixed URL, and reports the problem when
 * no view is attached.
 */
package com.lanvolix.kryten.ui.cpr

import com.lanvolix.kryten.App
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter

class CprPresenter :
    LceBasePresenter<CprView>(),
    StateCallback {

    override fun onActivate() {
        // nothing to do
    }

    override fun onStateChanged(loading: Boolean) {
        // nothing to do
    }

    fun onLinkClicked() {
        val cprUrl = "https://www.forecast-app.example/cpr"
        view?.openUrl(cprUrl) ?: App.requireInstance().ui.report(null, "View is null")
    }
}
