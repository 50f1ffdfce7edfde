/*
 * Contract between the presenter and the screen. Each WhatsNewItem describes one page; a null
 * button action leaves the button with no click handler.
 */
package com.lanvolix.kryten.ui.whatsnew

import androidx.annotation.DrawableRes
import mvp.MvpView

interface WhatsNewView : MvpView<WhatsNewPresenter> {
    fun showItems(items: List<WhatsNewItem>)
    fun openNextScreen()
    fun onNotificationsRequested()

    data class WhatsNewItem(
        @DrawableRes
        val imageResId: Int,
        val heading: CharSequence,
        val message: CharSequence,
        val buttonText: CharSequence?,
        val onButtonClicked: (() -> Unit)?
    )
}
