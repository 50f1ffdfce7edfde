/*
 * Builds the page list once, at construction, from three index-aligned resource arrays: images,
 * headings and messages. Every page gets the same button text and the same click handler, which
 * asks the view for notifications. When activated, it skips straight to the next screen if there
 * are no pages; otherwise it shows them.
 */
package com.lanvolix.kryten.ui.whatsnew

import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.ui.common.LceBasePresenter

class WhatsNewPresenter : LceBasePresenter<WhatsNewView>() {
    private val items: List<WhatsNewView.WhatsNewItem>

    init {
        val res = App.requireInstance().resources
        val imageResources = res.obtainTypedArray(R.array.whatsnew_images)
        val headings = res.getStringArray(R.array.whatsnew_headings)
        val messages = res.getStringArray(R.array.whatsnew_messages)
        // A count mismatch throws IllegalArgumentException while the presenter is constructed.
        require(imageResources.length() == headings.size && headings.size == messages.size) {
            "Miss-match in number of what's new headings/messages/images"
        }
        items = headings.mapIndexed { index, headingText ->
            WhatsNewView.WhatsNewItem(
                imageResources.getResourceId(index, 0),
                headingText,
                messages[index],
                res.getString(R.string.whatsnew_cta_button_text),
                ::onCallToActionButtonClicked
            )
        }
        // Recycled only after every id has been read inside mapIndexed.
        imageResources.recycle()
    }

    override fun onActivate() {
        when {
            items.isEmpty() -> view?.openNextScreen()
            else -> view?.showItems(items)
        }
    }

    private fun onCallToActionButtonClicked() {
        view?.onNotificationsRequested()
    }

    fun onCloseClicked() {
        view?.openNextScreen()
    }
}
