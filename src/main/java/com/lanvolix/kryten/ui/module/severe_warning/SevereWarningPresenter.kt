/*
 * Shows a severe-weather warning module: when activated it turns the model's warning previews into
 * a coloured summary line for the view, then sends list items to the view each time the UI state
 * changes. That state is whether the list is open, plus which warnings have their details
 * expanded. It lives in a BehaviorSubject and is replaced only through updateState, which emits
 * only when the new value differs. Title taps, expandWarnings and toggleWarnings all go through
 * updateState, so the subscription made in onActivate rebuilds the items. onSaveState and
 * onRestoreState carry both parts of the state through a Bundle.
 */
package com.lanvolix.kryten.ui.module.severe_warning

import app.list.ListItem
import android.content.res.Resources
import android.os.Bundle
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.WarningModule
import com.lanvolix.kryten.service.dto.WeatherResult
import com.lanvolix.kryten.ui.common.LceModelBasePresenter
import com.lanvolix.kryten.ui.warning.WeatherWarnLevel
import io.reactivex.rxjava3.subjects.BehaviorSubject
import mvp.addToPresenter
import app.util2.isNotNullOrEmpty

class SevereWarningPresenter : LceModelBasePresenter<WarningView, WarningModule>() {

    companion object {
        private val showWarningsKey = "SHOW_WARNINGS"
        private val warningDetailsKey = "WARNING_DETAILS"
    }

    /**
     * Expanded flags are keyed by each warning's displayText, so two warnings with the same
     * displayText share one flag.
     */
    private data class State(
        val showWarnings: Boolean = false,
        val warningDetailsExpanded: Map<String, Boolean> = HashMap()
    )

    /**
     * Starting from a default State keeps state.value non-null, which the !! reads in updateState,
     * buildItems and onSaveState rely on.
     */
    private val state = BehaviorSubject.createDefault(State())

    /**
     * Returns the summary text, the foreground colour resource and the background colour resource,
     * in that order.
     */
    private fun buildSummary(
        featureList: List<WeatherResult.WarningPreview>?,
        resources: Resources
    ): Triple<String, Int, Int> {
        if (featureList.isNullOrEmpty()) {
            return Triple(
                resources.getString(R.string.severe_weather_unavailable),
                R.color.gray_thunder,
                R.color.gray_silver
            )
        }

        val singleName: String? = featureList[0].name()
        /**
         * A single preview with a non-empty name shows that name on its level's colour; a single
         * preview with no name falls through to the counting branch.
         */
        if (featureList.size == 1 && singleName.isNotNullOrEmpty()) {
            return Triple(
                singleName!!,
                R.color.white,
                WeatherWarnLevel.findByName(featureList[0].warnLevel()).colourResId
            )
        } else {
            val redCount = featureList.count { WeatherWarnLevel.findByName(it.warnLevel()).isRedWarning }
            // Any level that is neither red nor a watch counts as a warning, e.g. levels red,
            // yellow and watch give warningCount 2 and watchCount 1, so two parts are joined.
            val orangeOrYellowCount =
                featureList.count { !WeatherWarnLevel.findByName(it.warnLevel()).isRedWarning && !WeatherWarnLevel.findByName(it.warnLevel()).isWatch }
            val warningCount = redCount + orangeOrYellowCount
            val watchCount =
                featureList.count { WeatherWarnLevel.findByName(it.warnLevel()).isWatch }

            val parts = ArrayList<String>()
            if (warningCount != 0) {
                parts.add(
                    resources.getQuantityString(
                        R.plurals.severe_weather_warning,
                        warningCount,
                        warningCount
                    )
                )
            }
            if (watchCount != 0) {
                parts.add(
                    resources.getQuantityString(
                        R.plurals.severe_weather_watch,
                        watchCount,
                        watchCount
                    )
                )
            }

            val summary = parts.joinToString(resources.getString(R.string.list_separator) + " ")
            // Picks the most severe level present, so a list that holds only watches ends on
            // warningYellow.
            val bgResId = when {
                redCount != 0 -> R.color.warningRed
                orangeOrYellowCount != 0 -> R.color.warningOrange
                else -> R.color.warningYellow
            }
            return Triple(summary, R.color.white, bgResId)
        }
    }

    private fun buildItems(
        shouldKeepOpen: Boolean,
        featureList: List<WeatherResult.WarningPreview>?,
        app: App
    ): List<ListItem> {
        // A closed list or missing links yields no items, which is how collapsing hides the rows.
        if (!shouldKeepOpen || featureList == null) {
            return emptyList()
        } else {
            val res = ArrayList<ListItem>()
            for (warning in featureList) {
                // A warning with no entry in the map counts as collapsed.
                val isExpanded = state.value!!.warningDetailsExpanded[warning.displayText()] == true

                val shareText: String = warning.shareText() ?: ""
                // Falls back to the app's default share subject when the preview's subject is null
                // or empty.
                val shareSubject =
                    if (warning.shareSubject().isNotNullOrEmpty()) warning.shareSubject() else app.getString(
                        R.string.severe_weather_share_subject
                    )

                // The title callback exists only when there is detail markdown, and the share
                // callback only when there is share text. The title callback flips the flag read
                // during this build; the items are rebuilt on every state emission, so that flag
                // matches the current state.
                res.add(
                    WarningView.SevereWarningItem(
                        warning.name() ?: "",
                        WeatherWarnLevel.iconResIdFor(warning.warnIcon() ?: "")
                            ?: WeatherWarnLevel.findByName(warning.warnLevel()).colouredIconResId,
                        WeatherWarnLevel.findByName(warning.warnLevel()),
                        isExpanded,
                        if ((warning.details()?.markdown() ?: "").isNotEmpty()) ({ updateState { it.copy(warningDetailsExpanded = it.warningDetailsExpanded + Pair(warning.displayText(), !isExpanded)) } }) else null,
                        if (!shareText.isNullOrEmpty()) ({ view?.shareWarning(shareText, shareSubject!!, app) }) else null,
                        warning.markdown() ?: "",
                        warning.details()?.markdown() ?: "",
                        shareText
                    )
                )
            }

            return res
        }
    }

    /**
     * Skipping equal states avoids rebuilding the list for no-op updates, such as expandWarnings
     * when the list is already open.
     */
    private fun updateState(update: (State) -> State) {
        val originalState = state.value!!
        val newState = update(originalState)
        if (originalState != newState) {
            state.onNext(newState)
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        super.onRestoreState(savedInstanceState)
        // The saved list holds only expanded keys, so each restored key maps to true. If the list
        // is absent, the current map is kept, and showWarnings reads as false when its key is
        // missing.
        updateState { presenterState ->
            val warningDetailsExpandedList = savedInstanceState!!.getStringArrayList(warningDetailsKey)
            val warnDetailsExpandedItem = if (warningDetailsExpandedList != null) {
                warningDetailsExpandedList
                    .associateWith { true }
            } else presenterState.warningDetailsExpanded
            presenterState.copy(
                showWarnings = savedInstanceState.getBoolean(showWarningsKey),
                warningDetailsExpanded = warnDetailsExpandedItem
            )
        }
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        val presenterState = state.value!!
        outState.putBoolean(showWarningsKey, presenterState.showWarnings)
        // Only keys whose flag is true are written.
        outState.putStringArrayList(warningDetailsKey, presenterState.warningDetailsExpanded.mapNotNull { if (it.value) it.key else null }.toCollection(ArrayList<String>()))
    }

    override fun onActivate() {
        val warning = getModel() ?: return
        val warningPreviewList = warning.data.links
        // Null links mean the module shows only a summary; an empty but non-null list is rejected.
        if (warningPreviewList != null && warningPreviewList.isEmpty()) {
            throw IllegalStateException("Module should not be present")
        }

        val resources = App.requireInstance().resources

        val (summary, fgId, bgId) = buildSummary(warningPreviewList, resources)
        view!!.setSummary(bgId, summary, fgId)

        updateState {
            if (warningPreviewList == null) {
                // don't allow it to be expanded because there's no list
                it.copy(showWarnings = false)
            } else it
        }

        // The skipWhile predicate ignores the emitted state. With null links it skips every
        // emission, so showItems is never called. Otherwise the BehaviorSubject replays the
        // current state at once and every later change rebuilds the items.
        addToPresenter(state.skipWhile { warningPreviewList == null }.subscribe { presenterState ->
            view?.showItems(
                buildItems(
                    presenterState.showWarnings,
                    warningPreviewList,
                    App.requireInstance()
                ), warningPreviewList != null
            )
        }, this)
    }

    fun expandWarnings() {
        updateState { presenterState ->
            presenterState.copy(showWarnings = true)
        }
    }

    /**
     * Reads the model on each call, so missing links force the list closed instead of toggling it.
     */
    fun toggleWarnings() {
        updateState { presenterState ->
            val warningPreviewList = getModel()?.data?.links
            if (warningPreviewList != null) {
                // toggle if there's a list
                presenterState.copy(showWarnings = !presenterState.showWarnings)
            } else {
                // don't allow it to be expanded because there's no list
                presenterState.copy(showWarnings = false)
            }
        }
    }

}
