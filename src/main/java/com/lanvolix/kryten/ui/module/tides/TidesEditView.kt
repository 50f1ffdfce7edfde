/*
 * Screen contract the tides edit presenter drives: titles, row list with content or empty state,
 * detail navigation, scrolling, and error display.
 */
package com.lanvolix.kryten.ui.module.tides

import com.lanvolix.kryten.ui.ErrorView
import mvp.MvpView

interface TidesEditView : MvpView<TidesEditPresenter>, ErrorView {

    fun isEditing(): Boolean

    fun setTitle(title: String)

    fun setSubtitle(subtitle: CharSequence)

    fun showItems(items: List<TideRow>)

    fun showEmptyState()

    fun showContent()

    fun openLocationDetail(name: String)

    fun scrollToOverview()
}
