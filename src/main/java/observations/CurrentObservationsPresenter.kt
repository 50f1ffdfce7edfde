/*
 * On activation, the presenter sends the model's observation texts to the view, or puts the view
 * into a missing-data state with no footer string and clicks turned off. It returns early if
 * either the view or the model is absent.
 */
package observations

import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.CurrentObservationsModule
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.util.ValueFormatter

class CurrentObservationsPresenter : LceModelBasePresenter<CurrentObservationsView, CurrentObservationsModule>() {
    override fun onActivate() {
        val view = view ?: return
        val model = getModel() ?: return

        with(model.data) {
            val dataMissing = containsAny(null) && lacksAll(null)
            view.apply {
                setDataMissing(dataMissing)
                // 0 is passed instead of the footer string resource while data is missing.
                setFooterText(if (dataMissing) 0 else R.string.currentObservations_footer)

                if (dataMissing) {
                    // The value setters are skipped here, so values pushed by an earlier
                    // activation stay on the view.
                    setClickable(false)
                } else {
                    setClickable(true)
                    setFeelsLike(feelsLike.valueText)
                    setPressure(pressure.valueText)
                    setHumidity(humidity.valueText)
                    setWind(ValueFormatter.formatWindObservations(measures))
                }
            }
        }
    }
}
