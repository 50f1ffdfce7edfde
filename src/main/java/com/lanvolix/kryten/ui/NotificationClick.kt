/*
 * Carries a notification tap as a UiEvent with its location, module type and warning-expansion
 * flag.
 */
package com.lanvolix.kryten.ui

import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.model.module.Module

data class NotificationClick(
    val location: Location,
    val moduleType: Module.ModuleType?,
    val expandWeatherWarnings: Boolean
) : UiEvent
