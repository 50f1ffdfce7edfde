/*
 * A card that shows the current observations module. It passes its layout id to ModuleCardView,
 * looks up four key-value rows and a missing-data label, and implements CurrentObservationsView so
 * its presenter can fill them. Each value setter hands its text to one row and chains hideIfEmpty
 * on what setValue returns. setDataMissing switches the label between VISIBLE and GONE. The nested
 * ViewHolder binds a newly built widget to the CURRENT_OBSERVATIONS module type.
 */
package observations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.CurrentObservationsModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.ui.widget.KeyValueWidget

class CurrentObservationsWidget(context: Context,
                                attrs: AttributeSet? = null,
                                defStyleAttr: Int = 0)
    : ModuleCardView<LinearLayout, CurrentObservationsView, CurrentObservationsPresenter>(
        R.layout.widget_current_observations,
        context,
        attrs,
        defStyleAttr), CurrentObservationsView {

    /**
     * The presenter is created on first access rather than at construction. With
     * LazyThreadSafetyMode.NONE there is no locking, so the first access must come from a single
     * thread.
     */
    override val presenter: CurrentObservationsPresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // The dependencies are built, but this presenter takes none of them
        UiDependencies(
                app.bus,
                app.broker,
                app.locationProvider,
                app,
                app.ui,
                app.resourceHelper,
                app.fileStore,
                app.config,
                app.repository,
                app.resources,
                app.adsManager)
        CurrentObservationsPresenter()
    }

    /**
     * These lookups run during construction, so the views must already be in the layout. A missing
     * id or a wrong view type fails when it is assigned to these non-null fields.
     */
    private var feelsLikeWidget: KeyValueWidget = findViewById(R.id.currentObservations_feelsLike)
    private var windWidget: KeyValueWidget = findViewById(R.id.currentObservations_wind)
    private var humidityWidget: KeyValueWidget = findViewById(R.id.currentObservations_humidity)
    private var pressureWidget: KeyValueWidget = findViewById(R.id.currentObservations_pressure)

    private var missingDataView: TextView = findViewById(R.id.currentObservations_data_missing)

    /**
     * The init block runs after the property initializers above, in declaration order.
     */
    init {
        setTitleText(resources.getString(R.string.module_observations))
    }

    override fun setDataMissing(dataMissing: Boolean) {
        missingDataView.visibility = if (dataMissing) View.VISIBLE else View.GONE
    }

    override fun setFeelsLike(text: String?) {
        // If setValue returns null, hideIfEmpty is not called.
        feelsLikeWidget.setValue(text)?.hideIfEmpty()
    }

    override fun setWind(text: String?) {
        windWidget.setValue(text)?.hideIfEmpty()
    }

    override fun setHumidity(text: String?) {
        humidityWidget.setValue(text)?.hideIfEmpty()
    }

    override fun setPressure(text: String?) {
        pressureWidget.setValue(text)?.hideIfEmpty()
    }

    /**
     * Each holder builds a fresh widget from the parent's context without attaching it to the
     * parent.
     */
    class ViewHolder(parent: ViewGroup) : ModuleCardView.ModulePresenter<CurrentObservationsModule, CurrentObservationsWidget, CurrentObservationsPresenter>(
            Module.ModuleType.CURRENT_OBSERVATIONS,
            CurrentObservationsWidget(parent.context))
}
