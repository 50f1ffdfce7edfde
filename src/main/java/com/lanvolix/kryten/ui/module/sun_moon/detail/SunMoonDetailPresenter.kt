/*
 * Loads the sun and moon detail data for one location and hands it to the view as titled groups of
 * entries. Activation and every state change call `loadData`, which asks the broker to refresh the
 * location, then picks out the sun/moon module data and turns it into groups. The groups are sun
 * hours, UV alert, moon hours and moon phases; values that are missing are left out, and groups
 * left empty are dropped.
 */
package com.lanvolix.kryten.ui.module.sun_moon.detail

import android.util.Pair
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.MoonPhase
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.SunMoonModule
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.ui.StateCallback
import com.lanvolix.kryten.ui.common.LceBasePresenter
import com.lanvolix.kryten.ui.module.sun_moon.SunMoonPresenter
import com.lanvolix.kryten.ui.module.sun_moon.detail.DetailView.DetailEntry
import com.lanvolix.kryten.util.ValueFormatter.formatDate
import com.lanvolix.kryten.util.ValueFormatter.formatDayTimeShort
import com.lanvolix.kryten.util.ValueFormatter.formatTime
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class SunMoonDetailPresenter(private val location: Location, private val locationBroker: LocationBroker) : LceBasePresenter<DetailView>(), StateCallback {

  /**
   * This reloads on every state change, whether it turns active or inactive.
   */
  override fun onStateChanged(active: Boolean) {
    loadData()
  }

  override fun onActivate() {
    loadData()
  }

  private fun loadData() {
    // `map` comes before `observeOn`, so the grouping runs on the thread the refresh emits on;
    // only `setData` runs on the main thread.
    val single = locationBroker.refreshLocation(location)
            .map { buildGroups(extractSunMoonModule(it)) }
            .observeOn(AndroidSchedulers.mainThread())
    // If the view is detached by the time the result arrives, the safe call drops the groups.
    single.subscribeWithErrorHandling({ groups -> view?.setData(groups) })
  }

  private fun extractSunMoonModule(ld: Location): SunMoonModule.SunMoonData? {
    // A location without a SUN_MOON module gives null here, and `buildGroups` turns that into an
    // empty list.
    return ld.getModule<SunMoonModule>(Module.ModuleType.SUN_MOON)?.data
  }

  private fun buildGroups(b: SunMoonModule.SunMoonData?): List<Pair<Int, List<DetailEntry>>> {
    val groups = ArrayList<Pair<Int, List<DetailEntry>>>()
    if (b == null) return groups

    val heightItems = ArrayList<DetailEntry>()
    // Icon 0 marks first and last light as sub-entries, because `buildItem` sets the sub-entry
    // flag when the icon is 0.
    addItemIfPresent(heightItems, 0, R.string.sun_firstLight, formatTime(b.firstLightTime, true))
    addItemIfPresent(heightItems, R.drawable.ic_sun_rise, R.string.sunrise, formatTime(b.sunriseTime, true))
    addItemIfPresent(heightItems, R.drawable.ic_sun_set, R.string.sunset, formatTime(b.sunsetTime, true))
    addItemIfPresent(heightItems, 0, R.string.sun_lastLight, formatTime(b.lastLightTime, true))
    groups.addGroup(R.string.sun_hours, heightItems)

    val timeItems = ArrayList<DetailEntry>()
    // There is a single UV entry; if `formatTimeRange` returns null, the whole UV alert group is
    // dropped.
    addItemIfPresent(timeItems, R.drawable.ic_uv_risk, R.string.uv_risk, SunMoonPresenter.formatTimeRange(b.uvStartTime, b.uvEndTime))
    groups.addGroup(R.string.sun_alert, timeItems)

    // Moonrise and moonset, in the order they happen
    groups.addGroup(R.string.moon_hours, listOf(Triple(R.drawable.ic_moon_rise, R.string.moonrise, b.moonriseTime),
            Triple(R.drawable.ic_moon_set, R.string.moonset, b.moonsetTime))
            .filter { it.third != null }
            .sortedBy { it.third }
            .map { buildItem(it.first, it.second, formatDayTimeShort(it.third)!!) })


    val phaseItems = ArrayList<DetailEntry>()
    // A null phase list adds nothing, so the moon phases group is left out.
    b.moonPhases?.forEach { p: MoonPhase ->
      addItemIfPresent(phaseItems, p.phase.iconRes, p.phase.nameRes, formatDate(p.time))
    }
    groups.addGroup(R.string.moon_phases, phaseItems)
    return groups
  }

  private fun addItemIfPresent(list: MutableList<DetailEntry>, @DrawableRes icon: Int,
                               @StringRes name: Int, value: String?) {
    if (value != null) {
      list.add(buildItem(icon, name, value))
    }
  }

  private fun buildItem(icon: Int, name: Int, value: String): DetailEntry {
    // A sub-entry is an entry with no icon, and the view indents it.
    return DetailEntry
            .builder()
            .setIcon(icon)
            .setName(name)
            .setValue(value)
            .setSubEntry(icon == 0)
            .build()
  }

  private fun MutableList<Pair<Int, List<DetailEntry>>>.addGroup(
          @StringRes title: Int, entries: List<DetailEntry>) {
    // Dropping empty groups means the view never gets a header with no rows under it.
    if (entries.isNotEmpty()) this.add(Pair(title, entries))
  }
}
