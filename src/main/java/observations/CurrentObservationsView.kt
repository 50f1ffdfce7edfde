/*
 * Declares the calls CurrentObservationsPresenter makes on its view: a missing-data flag,
 * clickability, a footer string resource and four nullable observation texts.
 */
package observations

import androidx.annotation.StringRes
import mvp.MvpView

interface CurrentObservationsView : MvpView<CurrentObservationsPresenter> {
    fun setDataMissing(dataMissing: Boolean)
    fun setClickable(clickable: Boolean)
    fun setFooterText(@StringRes resId: Int)
    fun setFeelsLike(text: String?)
    fun setWind(text: String?)
    fun setHumidity(text: String?)
    fun setPressure(text: String?)
}
