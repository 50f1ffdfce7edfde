/*
 * Gives the analytics screen name for each notification type, which the settings controller uses.
 * These keys are fixed strings, separate from channel ids.
 */
package com.lanvolix.kryten.ui.notifications.settings

import com.lanvolix.kryten.ui.notifications.NotificationType

fun settingsKeyFor(type: NotificationType): String {
    return buildScreenKey(type)
}

private fun buildScreenKey(type: NotificationType): String {
    return when (type) {
        NotificationType.Weather -> "notifications-severe-weather"
        NotificationType.Fire -> "notifications-fire"
    }
}
