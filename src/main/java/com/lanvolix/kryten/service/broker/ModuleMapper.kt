/*
 * Converts service DTOs from the forecast response into the view models behind each module card on
 * a location screen. Each public mapper takes one slice of the response and returns a model, or
 * null when the data or visibility rules say the card should not appear. Shared private helpers
 * turn rich text into Markdown with a resolved colour and API links into model links, so the
 * commute and generic mappings format text the same way. Some mappers also read app-wide state:
 * module visibility and order, feed configs, stored locations and the ads manager's notification
 * error.
 */
package com.lanvolix.kryten.service.broker

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.ForecastEntry
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.CommuteForecast
import com.lanvolix.kryten.model.module.FireWeatherModule
import com.lanvolix.kryten.model.module.GenericModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.NotificationError
import com.lanvolix.kryten.model.module.NotificationErrorType
import com.lanvolix.kryten.model.module.WidgetLearnMore
import com.lanvolix.kryten.service.dto.Category
import com.lanvolix.kryten.service.dto.Feed
import com.lanvolix.kryten.service.dto.ForecastDto
import com.lanvolix.kryten.service.dto.Link
import com.lanvolix.kryten.service.dto.CommuteForecastCategorySection
import com.lanvolix.kryten.service.dto.RichText
import com.lanvolix.kryten.service.dto.Section
import com.lanvolix.kryten.service.dto.StatusText
import com.lanvolix.kryten.service.dto.WeatherResult
import com.lanvolix.kryten.ui.customise.modules.ModuleOrderManager
import com.lanvolix.kryten.ui.module.widget_learn_more.WidgetLearnMoreUtils
import logging.Logger
import kotlin.Triple
import org.joda.time.DateTime
import app.util2.isNotNullOrEmpty

object ModuleMapper {

    @JvmStatic
    fun toCommuteForecast(commute: Feed?): CommuteForecast? {
        // A missing feed means no commute card at all.
        if (commute == null) {
            return null
        }

        // Categories whose icon matches no known tab are dropped by mapNotNull instead of failing
        // the whole card; a null attribution, link or category list stays null.
        val commuteForecast = CommuteForecast.Data(
            attribution = commute.attribution?.let { toMarkdown(it) },
            name = commute.name,
            tag = commute.tag,
            title = commute.title,
            link = commute.link?.let { toLink(it) },
            categories = commute.categories?.mapNotNull { toCommuteCategory(it) }
        )

        return CommuteForecast(commuteForecast)
    }

    @JvmStatic
    fun toFireWeatherModule(forecast: ForecastDto?): FireWeatherModule? {
        // Visibility is checked first, so a hidden card skips all mapping work.
        val visible = ModuleOrderManager.isModuleVisible(Module.ModuleType.FIRE_WEATHER)
        if (!visible) {
            return null
        }

        val days = forecast?.days

        // The first day's fire weather and the day list must both be present before any single day
        // is examined.
        val fireWeather = forecast?.firstDay?.fireWeather
        if (fireWeather == null || days == null) {
            return null
        }

        val fireWeatherWarnings = mutableListOf<Triple<DateTime?, FireWeatherModule.FireWeatherWarning?, FireWeatherModule.FireWeatherForecast?>>()

        // Each day adds at most one Triple of date, warning and forecast, and a day with neither
        // is skipped. A null day makes the whole function return null, because a return inside
        // forEach exits toFireWeatherModule, not just the lambda.
        days.forEach { day ->
            if (day == null) {
                return null
            }

            val danger = day.fireWeather?.danger
            // A danger block counts only if its observation, text, footer or periods is non-empty;
            // the two danger indices alone never create a forecast.
            val fireWeatherForecast = if (danger != null && (danger.dailyObservation.isNotNullOrEmpty() ||
                        danger.text.isNotNullOrEmpty() ||
                        danger.footer.isNotNullOrEmpty() ||
                        danger.periods.isNotNullOrEmpty())
            ) {
                FireWeatherModule.FireWeatherForecast.newBuilder()
                    .setSummary(danger.dailyObservation)
                    .setObservedDangerIndex(danger.dailyObservationIndex)
                    .setDangerText(danger.text)
                    .setForecastDangerIndex(danger.forecastIndex)
                    .setFooter(danger.footer)
                    .setNotes(danger.periods)
                    .build()
            } else {
                null
            }

            val season = day.fireWeather?.season
            // A season warning needs non-empty text or status; a shortName alone is not enough.
            val fireWeatherWarning =
                if (season != null && (season.text.isNotNullOrEmpty() || season.status.isNotNullOrEmpty())) {
                    FireWeatherModule.FireWeatherWarning.newBuilder()
                        .setLevel(season.text)
                        .setTitle(season.shortName)
                        .setDescription(season.status)
                        .build()
                } else {
                    null
                }

            if (fireWeatherWarning != null || fireWeatherForecast != null) {
                fireWeatherWarnings.add(Triple(day.date, fireWeatherWarning, fireWeatherForecast))
            }
        }

        // The summary is taken from the first day, in list order, that has a danger forecast, and
        // this may be a later day than the first.
        val summary = days.firstNotNullOfOrNull { it?.fireWeather?.danger?.forecast }
        val fireWeatherRegions = mutableListOf<FireWeatherModule.FireWeatherRegion>()

        forecast?.fireWeatherAttribution?.let { attribution ->
            val areas = mutableListOf<FireWeatherModule.FireWeatherArea>()
            // Images without a name are left out; the name becomes the area code, while appImage
            // and image fill the name and text.
            attribution.images?.forEach { area ->
                if (area.name.isNotNullOrEmpty()) {
                    areas.add(
                        FireWeatherModule.FireWeatherArea.newBuilder()
                            .setName(area.appImage)
                            .setText(area.image)
                            .setCode(area.name)
                            .setUrl(area.url)
                            .build()
                    )
                }

            }
            // A region is added only when the attribution text is non-empty, so at most one region
            // is built, and without that text the collected areas are not used.
            if (attribution.text.isNotNullOrEmpty()) {
                fireWeatherRegions.add(
                    FireWeatherModule.FireWeatherRegion.newBuilder()
                        .setRegionName(attribution.text)
                        .setAreas(areas)
                        .build()
                )
            }
        }

        val fireWeatherDays = mutableListOf<FireWeatherModule.FireWeatherDay>()
        // Danger and season each add one day entry titled by their own title, danger first, so
        // this list holds zero, one or two entries.
        forecast?.fireWeatherInfo?.let { info ->
            info.danger?.let { danger ->
                val fireWorkZones = mutableListOf<FireWeatherModule.FireWeatherZone>()

                // A zone is kept only if it has a non-empty short name or text.
                danger.values?.forEach { area ->
                    if (area.shortName.isNotNullOrEmpty() || area.text.isNotNullOrEmpty()) {
                        fireWorkZones.add(
                            FireWeatherModule.FireWeatherZone.newBuilder()
                                .setCode(area.shortName)
                                .setName(area.text)
                                .build()
                        )
                    }
                }
                fireWeatherDays.add(
                    FireWeatherModule.FireWeatherDay.newBuilder()
                        .setDate(danger.title)
                        .setZones(fireWorkZones)
                        .build()
                )
            }
            info.season?.let { season ->
                val fireWorkZones = mutableListOf<FireWeatherModule.FireWeatherZone>()
                season.values?.forEach { area ->
                    if (area.shortName.isNotNullOrEmpty() || area.text.isNotNullOrEmpty()) {
                        fireWorkZones.add(
                            FireWeatherModule.FireWeatherZone.newBuilder()
                                .setCode(area.shortName)
                                .setName(area.text)
                                .build()
                        )
                    }
                }
                fireWeatherDays.add(
                    FireWeatherModule.FireWeatherDay.newBuilder()
                        .setDate(season.title)
                        .setZones(fireWorkZones)
                        .build()
                )
            }
        }


        // Regions and day entries alone never produce a module; at least one per-day warning or
        // forecast is required. Example: with three days where only day two has a season status,
        // there is one entry and a module is built.
        return if (fireWeatherWarnings.isNotEmpty()) {
            FireWeatherModule.newBuilder()
                .setSummary(summary)
                .setTitle(forecast?.fireWeatherInfo?.docDisclaimer)
                .setEntries(fireWeatherWarnings)
                .setDays(fireWeatherDays)
                .setRegions(fireWeatherRegions)
                .buildModule()
        } else {
            null
        }
    }

    /**
     * Maps the Generic Module response into a list of generic module "views"
     */
    @JvmStatic
    fun toGenericModules(data: WeatherResult.ForecastData): List<GenericModule> {
        // Feed configs from the repository win when non-empty; otherwise the locally ensured
        // module order supplies the active ids.
        val activeModules = App.instance.repository.feedConfigs.takeIf { it.isNotEmpty() }
            ?: ModuleOrderManager.ensureModuleOrder()
        // A set, so the filter below does one lookup per module.
        val activeModuleOrder = activeModules.map { it.id }.toSet()
        // Every generic module is mapped before filtering, so modules whose id is not active are
        // built and then dropped; response order is kept.
        return data.genericModules().orEmpty().map { module ->

            val footer = toMarkdown(module.footer)

            val viewSections = module.sections.map {

                val heading = toMarkdown(it.heading)

                // Each paragraph becomes a list of Markdown lines; a null paragraph list gives no
                // paragraphs.
                val viewParagraphs = it.paragraphs.orEmpty().map {
                    it.lines.map { toMarkdown(it) }
                }

                GenericModule.Section(
                    header = heading,
                    icon = it.icon,
                    paragraphs = viewParagraphs
                )
            }

            GenericModule(
                GenericModule.Data(
                    title = module.title,
                    description = module.description,
                    id = module.id,
                    sections = viewSections,
                    footer = footer
                )
            )
        }.filter { activeModuleOrder.contains(it.data.id) }
    }

    /**
     * Builds the notification error view model for [location], or null when
     * it is not the primary location or there is no error
     */
    @JvmStatic
    fun toNotificationError(app: App, location: Location): NotificationError? {
        // With location use on, the primary location is the current one; otherwise it is the first
        // stored location, matched by niceName. blockingFirst blocks the calling thread until
        // observeLocations emits.
        val isPrimaryLocation =
            if (app.repository.isUseLocation()) {
                location.isCurrentLocation
            } else {
                location.niceName == app.repository.observeLocations().blockingFirst().firstOrNull()?.niceName
            }

        return if (isPrimaryLocation) {
            // NO_ERROR maps to null, so only a real error yields a card.
            app.adsManager.getNotificationError().takeIf { it != NotificationErrorType.NO_ERROR }?.let {
                NotificationError(NotificationError.Data(it))
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun toWidgetLearnMore(location: Location): WidgetLearnMore? {
        // The banner decision comes wholly from WidgetLearnMoreUtils.
        val shouldShowWidgetBanner = WidgetLearnMoreUtils.shouldShowBanner(location)

        return if (shouldShowWidgetBanner) WidgetLearnMore(WidgetLearnMore.Data()) else null
    }

    /**
     * Converts a single forecast day into a [ForecastEntry], or null when the day
     * has no date or its heat alert is missing or incomplete.
     */
    @JvmStatic
    fun toDaySummary(
        day: ForecastDto.DayForecast
    ): ForecastEntry? {
        // Each required field is checked on its own so the non-null assertions below cannot throw;
        // one missing field drops the whole day.
        if (day.date == null) return null
        if (day.heatAlert == null) return null
        if (day.heatAlert!!.text == null) return null
        if (day.heatAlert!!.title == null) return null
        if (day.heatAlert!!.level == null) return null
        if (day.heatAlert!!.notes == null) return null
        return ForecastEntry.create(
            date = day.date!!,
            text = day.heatAlert!!.text!!,
            title = day.heatAlert!!.title!!,
            heading = day.heatAlert!!.level!!,
            notes = day.heatAlert!!.notes!!
        )
    }

    private fun toCommuteCategory(category: Category): CommuteForecast.Category? {
        // The icon is matched to a tab label ignoring case, and a null icon is compared as an
        // empty string.
        val categoryType =
            CommuteForecast.CommuteCategoryTab.values()
                .firstOrNull { it.label.equals(category.icon ?: "", ignoreCase = true) }
        // An unknown icon is logged and that category skipped, rather than failing the whole feed.
        if (categoryType == null) {
            Logger.e(
                Category::class.java.simpleName,
                "Failed to map category icon: ${category.icon}"
            )
            return null
        }
        // Null sections give null section groups, not an empty list.
        return CommuteForecast.Category(
            message = category.message?.let { toMarkdown(it) },
            tab = categoryType,
            title = category.title,
            sectionGroups = category.sections?.map { toCategoryGroup(it) })
    }

    private fun toCategorySection(item: CommuteForecastCategorySection): CommuteForecast.CategorySection {
        // The time offset arrives as a string; a value that is not an integer becomes null instead
        // of throwing.
        return CommuteForecast.CategorySection(
            longMessage = item.longMessage,
            subtitles = item?.subTitle?.map { toCategorySubtitle(it) },
            timeOffset = item.timeOffset?.toIntOrNull(),
            title = item.title
        )
    }

    private fun toCategorySubtitle(statusText: StatusText): CommuteForecast.CategorySectionSubtitle {
        return CommuteForecast.CategorySectionSubtitle(statusText.state, statusText.text)
    }

    /**
     * A null section content list stays null instead of becoming empty.
     */
    private fun toCategoryGroup(category: Section): CommuteForecast.CategorySectionGroup {
        return CommuteForecast.CategorySectionGroup(
            title = category.sectionTitle,
            sections = category.sectionContent?.map { toCategorySection(it) }
        )
    }

    /**
     * Only the colour is transformed; markdown, image and link pass through unchanged.
     */
    private fun toMarkdown(richText: RichText): GenericModule.Markdown {
        return GenericModule.Markdown(
            richText.markdown,
            richText.image,
            richText.link,
            parseColor(richText.colour)
        )
    }

    /**
     * RED, GREEN and ORANGE map to app colour resources, with ORANGE using fireDanger_yellow; any
     * other string goes to Color.parseColor. A null string or any exception while resolving falls
     * back to deepBlue.
     */
    private fun parseColor(colorString: String?): Int {
        val app = App.instance
        // The default is resolved first so both the null check and the catch can return it.
        val defaultColor = ContextCompat.getColor(app, R.color.deepBlue)
        if (colorString == null) return defaultColor

        return try {
            when (colorString) {
                "RED" -> ContextCompat.getColor(app, R.color.fireDanger_red)
                "GREEN" -> ContextCompat.getColor(app, R.color.fireDanger_green)
                "ORANGE" -> ContextCompat.getColor(app, R.color.fireDanger_yellow)
                else -> Color.parseColor(colorString)
            }
        } catch (e: Exception) {
            defaultColor
        }
    }

    /**
     * Maps an API link into the model type used by our app
     */
    private fun toLink(link: Link): CommuteForecast.Link? {
        // Both url and label are required; target may be null.
        return if (link.url == null || link.label == null) {
            null
        } else {
            CommuteForecast.Link(
                url = link.url!!,
                label = link.label!!,
                target = link.target
            )
        }
    }
}
