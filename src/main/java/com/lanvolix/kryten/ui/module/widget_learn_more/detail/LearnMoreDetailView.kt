/*
 * Declares the one callback the learn-more presenter makes: close the screen.
 */
package com.lanvolix.kryten.ui.module.widget_learn_more.detail

import mvp.MvpView

interface LearnMoreDetailView : MvpView<LearnMoreDetailPresenter> {
    fun close()
}
