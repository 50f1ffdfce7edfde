/*
 * What the learn-more card must support: collapsing itself and showing a styled message.
 */
package com.lanvolix.kryten.ui.module.widget_learn_more

import mvp.MvpView

interface WidgetLearnMoreView : MvpView<WidgetLearnMorePresenter> {
    fun hide()
    fun setMessage(message: CharSequence)
}
