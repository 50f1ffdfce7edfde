package com.lanvolix.kryten.ui.forcedupdate

import com.lanvolix.kryten.ui.PermissionRequester
import mvp.MvpView

/**
 * View interface for {@link ForcedUpdatePresenter}.
 */
interface ForcedUpdateView : MvpView<ForcedUpdatePresenter>, PermissionRequester {

    /**
     * Open external store.
     */
    fun openStore()
}
