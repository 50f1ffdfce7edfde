/*
 * Pushes a GenericModule's data to the view on activation: title, footer, sections, then analytics
 * id. It does nothing if the model, its data or the view is missing.
 */
package com.lanvolix.kryten.ui.module.generic

import com.lanvolix.kryten.model.module.GenericModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter

class GenericModulePresenter : LceModelBasePresenter<GenericModuleView, GenericModule>()
{
    override fun onActivate()
    {
        val module = getModel() ?: return
        val data = module.data ?: return
        view?.let { view ->
            view.setTitle(data.title)
            view.setFooter(data.footer)
            view.setSections(data.sections)
            view.setAnalyticsId(data.id)
        }
    }
}
