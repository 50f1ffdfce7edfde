/*
 * Presents the learn-more banner. Each activation sets a message that ends in a bold learn-more
 * phrase, and hides the banner if its model is already marked hidden. Dismissing stores the
 * current time, marks the model hidden and hides the view, so later activations keep the banner
 * hidden.
 */
package com.lanvolix.kryten.ui.module.widget_learn_more

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.WidgetLearnMore
import com.lanvolix.kryten.ui.common.LceModelBasePresenter

class WidgetLearnMorePresenter : LceModelBasePresenter<WidgetLearnMoreView, WidgetLearnMore>() {

    private fun setBannerText() {
        val resource = App.requireInstance().resources

        val learnMoreText = SpannableString(resource.getString(R.string.widgetLearnMore_banner_learn_more))
        // Spans the whole phrase, from 0 to its length, so every character is bold.
        learnMoreText.setSpan(StyleSpan(Typeface.BOLD), 0, learnMoreText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val message = SpannableStringBuilder(resource.getString(R.string.widgetLearnMore_banner_message))
        // Keeps a space between the message and the bold phrase.
        message.append(" ")
        message.append(learnMoreText)

        view?.setMessage(SpannableString.valueOf(message))
    }

    fun onDismissPressed() {
        WidgetLearnMoreUtils.resetPopovers()

        // A missing model or data skips the flag, but the banner is still hidden for now.
        getModel()?.data?.hidden = true

        hideBanner()
    }

    override fun onActivate() {
        setBannerText()
        if (getModel()?.data?.hidden == true) {
            hideBanner()
        }
    }

    private fun hideBanner() {
        view?.hide()
    }
}
