/*
 * Loads licenses.html from assets on an IO thread and hands it to the view on the main thread once
 * the presenter activates.
 */
package com.lanvolix.kryten.ui.license

import app.util.IoUtils
import com.lanvolix.kryten.App
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

class LicensePresenter : LceBasePresenter<LicenseView>(), StateCallback {

    override fun onActivate() {
        // Requires an attached view here; the result callback below uses a safe call since the
        // view may detach first.
        view!!.setState(0)
        // Read the licenses HTML file from the app's assets
        val source = Single.just("licenses.html")
            .map { readAsset(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        source.subscribeWithErrorHandling({ html ->
            view?.showHtml(html)
        })
    }

    override fun onStateChanged(enabled: Boolean) {}

    companion object {

        private fun readAsset(str: String): String {
            return try {
                IoUtils.readString(App.requireInstance().assets.open(str))
            } catch (e: IOException) {
                // Wrapping lets a read failure leave map as a stream error.
                throw RuntimeException(e)
            }

        }
    }
}
