/*
 * Declares the tides timetable screen as its presenter drives it. It takes table entries keyed by
 * an indexed tide-type row and a day, the footer text, a disclaimer toggle and ad sizes. The error
 * and advert calls come from the inherited interfaces.
 */
package com.lanvolix.kryten.ui.module.tides

import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.ErrorView
import com.lanvolix.kryten.ui.module.AdvertHost
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import mvp.MvpView
import org.joda.time.DateTime

interface TidesTimetableView : ErrorView, MvpView<TidesTimetablePresenter>, AdvertHost {
    fun setTimetable(text: String, entries: List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, DateTime, TimetableCell>>)
    fun setFooter(text: String)

    fun setDisclaimerVisible(visible: Boolean)

    fun setAdSizes(list: List<com.google.android.gms.ads.AdSize>)
}
