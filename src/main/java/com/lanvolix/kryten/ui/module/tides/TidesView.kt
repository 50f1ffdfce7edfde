/*
 * Declares what the tides presenter needs from its view beyond ModuleView: accepting the grid's
 * cell entries and the ad sizes to request.
 */
package com.lanvolix.kryten.ui.module.tides

import com.google.android.gms.ads.AdSize
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.module.ModuleView
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import mvp.MvpView

interface TidesView : ModuleView, MvpView<TidesPresenter> {
    fun setData(data: List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, Indexed<String>, TimetableCell>>)
    fun setAdSizes(adSizes: List<AdSize>)
}
