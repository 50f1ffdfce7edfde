/*
 * Builds, migrates and merges the stored list of forecast modules, each kept as a HazardSummary
 * whose id is a fixed string key. ensureModuleOrder makes sure a stored list exists. It migrates
 * from older stored module types or falls back to a default order. syncPersistedModuleOrder calls
 * it before merging a list of hints into the stored order. Other helpers map module types to keys
 * and titles, and answer visibility and position queries against the stored list.
 */
package com.lanvolix.kryten.ui.customise.modules

import logging.Logger
import com.lanvolix.kryten.App
import com.lanvolix.kryten.model.HazardSummary
import com.lanvolix.kryten.model.module.GenericModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.Module.ModuleType
import com.lanvolix.kryten.service.dto.Hint

object ModuleOrderManager {

    private val TAG = javaClass.simpleName

    /**
     * Any lookup failure gives null, so the module is still built, just without a description.
     */
    private fun lookupDescription(di: App, moduleType: ModuleType): String? {
        return try {
            di.getString(moduleType.subtitleResId)
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * A null title here makes buildModuleItem drop the module.
     */
    private fun lookupTitle(di: App, moduleType: ModuleType): String? {
        return try {
            di.getString(moduleType.titleResId)
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Order is defined here.
     */
    @JvmStatic
    fun buildDefaultModules(app: App): List<HazardSummary> {
        // mapNotNull leaves out types whose key or title cannot be resolved, so the result can be
        // shorter than this list.
        val defaultOrder = listOf(ModuleType.MOUNTAIN_SPOTS, ModuleType.FORTY_EIGHT_HOURLY, ModuleType.CURRENT_OBSERVATIONS, ModuleType.LONG_RANGE_FORECAST, ModuleType.COMMUTE_FORECAST, ModuleType.FIRE_WEATHER, ModuleType.RADAR, ModuleType.TIDES, ModuleType.SUN_MOON, ModuleType.VIDEO, ModuleType.TRAFFIC)

        return defaultOrder
                .mapNotNull { buildModuleItem(app, it) }
    }

    @JvmStatic
    fun indexOfModule(moduleOrder: List<HazardSummary>, module: Module<*>): Int {
        // Generic modules are matched by their own data id, and all other types by their fixed
        // key.
        val findModuleId = if (module.type == ModuleType.GENERIC_MODULE) {
            (module as GenericModule).data.id
        } else {
            getModuleKey(module.type)
        }

        // Returns -1 when no stored entry has that id.
        return moduleOrder.map { it.id }.indexOf(findModuleId)

    }

    @JvmStatic
    fun isModuleVisible(moduleType: ModuleType): Boolean {
        val persistedFeedConfigs = App.requireInstance().repository.feedConfigs

        // With nothing stored yet, every module counts as visible.
        if (persistedFeedConfigs.isEmpty()) {
            return true
        } else {
            val moduleVisible = persistedFeedConfigs.map { it.id }.toSet()

            // Types with no key are always visible. Keyed types are visible only if the stored
            // list still holds their key.
            getModuleKey(moduleType)?.let {
                return moduleVisible.contains(it)
            } ?: return true
        }
    }

    @JvmStatic
    fun buildModuleItem(app: App, moduleType: ModuleType): HazardSummary? {
        // Returns null when the type has no key or its title string cannot be loaded. A missing
        // description is allowed.
        val key = getModuleKey(moduleType)
        if (key != null) {
            val title = lookupTitle(app, moduleType)
            val description = lookupDescription(app, moduleType)
            return if (title != null) {
                HazardSummary(
                    key, // id
                    title, // title
                    description // description
                )
            } else {
                null
            }
        }
        return null
    }

    /**
     * Determines and sets up a new structure of the module order.
     *
     * Things we could be transitioning from:
     * 1) Nothing
     * 2) Old module type order
     * 3) New format
     *
     * @return the new order.
     */
    @JvmStatic
    fun ensureModuleOrder(): List<HazardSummary> {
        Logger.debug(TAG, "setupModuleOrder")
        val persistedFeedConfigs: List<HazardSummary>
        val app = App.requireInstance()
        val savedConfigs = app.repository.feedConfigs
        // An existing stored list is returned as is, and migration only runs when it is empty.
        if (savedConfigs.isNotEmpty()) {
            Logger.debug(TAG, "We already have the structure in place. No migration required.")
            return savedConfigs
        } else {
            Logger.debug(TAG, "We don't have the new structure in place. We'll have to migrate.")
            val oldStructure = app.repository.storedModuleTypes

            // This path saves the default order but, unlike the migration path below, leaves the
            // monitor-configured flag unchanged.
            if (oldStructure.isEmpty()) {
                Logger.debug(TAG, "We don't have a customized order. We'll use a hardcoded default.")
                persistedFeedConfigs = buildDefaultModules(app)
                Logger.debug(TAG, "Persisting new Structure: $persistedFeedConfigs")
                app.repository.saveFeedConfigs(persistedFeedConfigs)
                return persistedFeedConfigs
            } else {
                Logger.debug(TAG, "We have a customized order. We'll have to migrate it to the new structure.")
                // Transform old module type order to new format
                persistedFeedConfigs = oldStructure.mapNotNull {
                    buildModuleItem(app, it)
                }
            }

            var newConfigs = persistedFeedConfigs
            // If every old type was dropped, the default order is used instead.
            if (newConfigs.isEmpty()) {
                Logger.debug(TAG, "Something went wrong with migration. We'll have to fall back to the default order of the new structure")
                // Migration might have failed
                newConfigs = buildDefaultModules(app)
            }

            Logger.debug(TAG, "Persisting new Structure: $newConfigs")
            app.repository.saveFeedConfigs(newConfigs)
            // Marking it configured makes a later syncPersistedModuleOrder merge hints into this
            // list instead of replacing it.
            app.repository.isMonitorConfigured = true

            return newConfigs
        }
    }

    /**
     * Persist the order of the modules.
     */
    @JvmStatic
    fun syncPersistedModuleOrder(moduleOrder: List<Hint>) {
        Logger.debug(TAG, "syncPersistedModuleOrder")

        // An empty hint list changes nothing, so an empty input cannot wipe the stored order.
        if (moduleOrder.isEmpty()) return

        val app = App.requireInstance()

        // Runs first so the stored list and the configured flag reflect any migration before the
        // choice below.
        ensureModuleOrder()

        if (!app.repository.isMonitorConfigured) {
            // When the monitor is not configured, the hint order replaces the stored one outright.
            val newModuleOrder = moduleOrder.map { toModuleItem(it) }
            app.repository.saveFeedConfigs(newModuleOrder)
        } else {
            // Need to merge the configs with the stored config.
            val newOrderSet = moduleOrder.map { it.title }.toSet()

            // Hint titles act as module ids here, as in toModuleItem. Example: stored [a,b,c] and
            // hints [c,d,a] become [a,c] after removal, then d is appended to give [a,c,d]. The
            // stored order wins, and new modules go to the end.
            val storedOrder = app.repository.feedConfigs.toMutableList()

            // First remove the ones that were removed.
            storedOrder.removeAll {
                // Drops stored modules whose id no hint carries any more.
                !newOrderSet.contains(it.id)
            }

            val storedOrderSet = storedOrder.map { it.id }.toSet()

            // Now, let's see which are new.
            moduleOrder.forEach {
                if (!storedOrderSet.contains(it.title)) {
                    storedOrder.add(toModuleItem(it))
                } else {
                    // Update the already persisted item with the hint's description and id.
                    storedOrder.firstOrNull { store -> it.title == store.id }?.apply {
                        // Copies the hint's description into the title and the hint's id into the
                        // description, the same mapping toModuleItem uses.
                        title = it.description.orEmpty()
                        description = it.id
                    }
                }
            }

            app.repository.saveFeedConfigs(storedOrder)
        }
    }

    /**
     * A hint's title becomes the id, its description (or empty) the title, and its id the
     * description.
     */
    private fun toModuleItem(it: Hint): HazardSummary {
        return HazardSummary(
            it.title,
            it.description.orEmpty(),
            it.id)
    }

    /**
     * These keys are the ids stored in HazardSummary. Types not listed, such as GENERIC_MODULE,
     * get null and are skipped by buildModuleItem.
     */
    private fun getModuleKey(moduleType: ModuleType): String? {
        return when (moduleType) {
            ModuleType.MOUNTAIN_SPOTS -> "mountainSpots"
            ModuleType.FORTY_EIGHT_HOURLY -> "graph"
            ModuleType.CURRENT_OBSERVATIONS -> "observations"
            ModuleType.LONG_RANGE_FORECAST -> "long_range"
            ModuleType.COMMUTE_FORECAST -> "commute"
            ModuleType.FIRE_WEATHER -> "fire"
            ModuleType.RADAR -> "radar"
            ModuleType.TIDES -> "tides"
            ModuleType.SUN_MOON -> "sunmoon"
            ModuleType.VIDEO -> "video"
            ModuleType.TRAFFIC -> "traffic"
            else -> {
                null
            }
        }
    }

}
