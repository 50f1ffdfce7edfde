/*
 * Shows a tides timetable for one location and sub-location, with dates as rows and indexed high
 * or low tide types as columns, inside a layout that also hosts an ad. The create factory packs
 * the arguments into a Bundle, and the lazily built presenter and the title read them back. The
 * view binding is held from content inflation until the view is destroyed. While it is null, the
 * presenter's view callbacks do nothing.
 */
package com.lanvolix.kryten.ui.module.tides

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.service.dto.TidesDto
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.widget.HorizontalTableView
import com.lanvolix.kryten.util.Indexed
import com.lanvolix.kryten.util.TextMarkdown
import com.lanvolix.kryten.util.ValueFormatter
import com.lanvolix.kryten.util.wrapBold
import app.databinding.HorizontalTableLabelXBinding
import app.databinding.HorizontalTableLabelYBinding
import app.databinding.ScrollAdTableBinding
import java.util.Locale
import kotlin.math.roundToInt
import org.joda.time.DateTime

class TidesTimetableController(args: Bundle) :
    SecondLevelController<ViewGroup, TidesTimetableView, TidesTimetablePresenter>(args),
    TidesTimetableView {

    companion object {
        /**
         * The "sub_location" key must match the reads in the presenter and getTitle, which both
         * assert the value is non-null.
         */
        fun create(location: Location, subLocation: String): TidesTimetableController {
            val bundle = Bundle(2)
            bundle.putParcelable("location", location)
            bundle.putString("sub_location", subLocation)
            return TidesTimetableController(bundle)
        }
    }

    /**
     * Labels each date row with a bold uppercase day name above the zero-padded date, and titles
     * the corner cell.
     */
    private class DateColumnAdapter : TidesCellAdapter<DateTime>() {
        override fun bindYAxisBinding(binding: HorizontalTableLabelYBinding, y: DateTime) {
            // The two spaces before the newline make a markdown line break. Locale.ROOT keeps the
            // uppercasing independent of the device language. Both formatter results are asserted
            // non-null.
            TextMarkdown.setMarkdownText(
                binding.root,
                ValueFormatter
                            .formatDayLabel(y, true)!!
                            .uppercase(locale = Locale.ROOT)
                    .wrapBold() +
                        "  " +
                        '\n' +
                        ValueFormatter.formatDateZeroPadded(y)!!
                            .uppercase(locale = Locale.ROOT)
            )
        }

        override fun createCornerView(context: Context, parent: ViewGroup): View {
            return HorizontalTableLabelXBinding.inflate(LayoutInflater.from(context), parent, false)
                .apply {
                    root.setText(R.string.tides_timetable_date)
                    root.gravity = Gravity.START
                }.root
        }

        override fun createYAxisLabelBinding(
            context: Context, parent: ViewGroup
        ): HorizontalTableLabelYBinding {
            val binding = super.createYAxisLabelBinding(context, parent)
            // Converts 100 dp to pixels so that date labels keep a minimum width across densities:
            // at density 2.0 this is 200 px, and at 1.5 it is 150 px.
            binding.root.minWidth = (100f * context.resources.displayMetrics.density).roundToInt()
            return binding
        }
    }

    /**
     * NONE skips locking, so the first access must not race across threads. Construction throws if
     * getLocation() returns null or the sub_location argument is absent.
     */
    override val presenter: TidesTimetablePresenter by lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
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
            app.adsManager
        )
        TidesTimetablePresenter(getLocation()!!, args.getString("sub_location")!!)
    }
    override fun getContentLayoutId(): Int =
        R.layout.controller_tides_timetable
    override val analyticsScreenName: String
        get() = "tides-timetable"

    /**
     * Non-null only between onContentInflated and onDestroyView.
     */
    private var binding: ScrollAdTableBinding? = null
    /**
     * Created once per controller and reattached to each newly inflated table, so it outlives view
     * destruction.
     */
    private val adapter = DateColumnAdapter()

    override fun setTimetable(
        tableTitle: String,
        entries: List<HorizontalTableView.TableData.Entry<Indexed<TidesDto.TideType>, DateTime, TimetableCell>>
    ) {
        // Before inflation or after destruction, the title and entries are discarded, not queued.
        binding?.let {
            it.label.text = tableTitle
            adapter.setEntries(entries)
        }
    }

    override fun onContentInflated(contentView: ViewGroup) {
        val scrollAdTableBinding = ScrollAdTableBinding.bind(contentView)
        // The adapter is attached before the binding is published, so any later setTimetable call
        // reaches a table that can render it.
        scrollAdTableBinding.table.adapter = adapter
        binding = scrollAdTableBinding
        setRightButtonIcon(R.drawable.btn_information, R.string.acc_infoBtn)
        setRightButtonClickListener { presenter.showDisclaimers() }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        binding = null
    }

    override fun setAdSizes(it: List<AdSize>) {
        // Does nothing if the binding or its ad view is absent. The list is spread into the
        // varargs setter.
        binding?.adView?.run {
            adView?.setAdSizes(*it.toTypedArray())
        }
    }

    /**
     * Returns the ad view from the inflated layout instead of building one, and ignores group. The
     * result is null before inflation.
     */
    override fun createAdView(group: ViewGroup): AdManagerAdView? =
        binding?.adView?.adView

    override fun createContentContainer(): CardView? = binding?.adViewContainer

    override fun setContentVisible(visible: Boolean) {
        // GONE also removes the container from layout, so it takes no space.
        createContentContainer()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setFooter(body: String) {
        // Shows the body in a dialog titled with the info button's accessibility string.
        showDialog(App.requireInstance().getString(R.string.acc_infoBtn), body)
    }

    override fun getTitle(context: Context): String =
        args.getString("sub_location")!!.uppercase(Locale.ROOT)
}
