/*
 * Setters the presenter fills: title, optional markdown footer, content sections, and an id used
 * for link-click analytics.
 */
package com.lanvolix.kryten.ui.module.generic

import com.lanvolix.kryten.model.module.GenericModule
import mvp.MvpView

interface GenericModuleView : MvpView<GenericModulePresenter>
{
    fun setTitle(title: String)
    fun setFooter(markdown: GenericModule.Markdown?)
    fun setSections(sections: List<GenericModule.Section>)
    fun setAnalyticsId(id: String)
}
