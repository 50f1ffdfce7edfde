/*
 * Contract for views that show or hide a loading indicator.
 */
package com.lanvolix.kryten.ui

interface LoadingView {
    fun setLoading(loading: Boolean)
    fun hideLoading()
}
