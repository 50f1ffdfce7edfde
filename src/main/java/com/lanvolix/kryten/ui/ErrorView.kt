/*
 * Contract for views that show an error screen: setError takes the content and setState switches
 * the view to an ErrorState value.
 */
package com.lanvolix.kryten.ui

import android.util.Pair
import android.view.ViewGroup

interface ErrorView {

    /**
     * Every field has a default, so callers pass only what a screen needs.
     */
    data class ErrorParams(
            val iconResId: Int = 0,
            val heading: String = "",
            val message: String = "",
            val highlightText: Pair<String, String>? = null,
            val primaryBtnTextResId: Int = 0,
            val secondaryBtnTextResId: Int = 0,
            val iconSize: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    )

    fun setState(@ErrorState state: Int)

    fun setError(params: ErrorParams)

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ErrorState {
        object Default
    }
}
