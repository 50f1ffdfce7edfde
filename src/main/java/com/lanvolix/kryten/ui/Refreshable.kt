package com.lanvolix.kryten.ui

/**
 * Read-only flag telling callers whether a refresh is in progress.
 */
interface Refreshable {

    //region Instance Methods
    val isRefreshing: Boolean
    //endregion
}
