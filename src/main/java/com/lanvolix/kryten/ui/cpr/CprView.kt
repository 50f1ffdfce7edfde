/*
 * View contract for the CPR screen: the presenter asks it to open URLs.
 */
package com.lanvolix.kryten.ui.cpr

import mvp.MvpView

interface CprView : MvpView<CprPresenter> {

    fun openUrl(url: String)

}
