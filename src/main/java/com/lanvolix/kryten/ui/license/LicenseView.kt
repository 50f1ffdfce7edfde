/*
 * The presenter uses this contract to hand the view HTML to render.
 */
package com.lanvolix.kryten.ui.license

import com.lanvolix.kryten.ui.ErrorView
import mvp.MvpView

interface LicenseView : MvpView<LicensePresenter>, ErrorView {

    fun showHtml(htmlContent: String)
}
