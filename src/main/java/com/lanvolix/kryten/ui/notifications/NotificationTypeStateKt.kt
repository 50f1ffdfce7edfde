/*
 * Each NotificationType has three switches, and each switch maps to its own AppSettings property
 * through a getter and a setter, so callers never branch on the type themselves. The getters
 * return exhaustive when expressions, so a new NotificationType constant stops compiling here
 * until its flags are mapped.
 */
package com.lanvolix.kryten.ui.notifications

import com.lanvolix.kryten.AppSettings

// Per-type access to the notification flags stored in AppSettings.
fun NotificationType.isEnabled(state: AppSettings): Boolean {
    return when (this) {
        NotificationType.Weather -> state.isNotificationWeatherCurrentEnabled
        NotificationType.Fire -> state.isNotificationFireCurrentEnabled
    }
}

/**
 * The alert flag is backed by the Home-named properties, so alert and home are one stored setting.
 */
fun NotificationType.isAlertEnabled(state: AppSettings): Boolean {
    return when (this) {
        NotificationType.Weather -> state.isNotificationWeatherHomeEnabled
        NotificationType.Fire -> state.isNotificationFireHomeEnabled
    }
}

/**
 * The banner flag is backed by the unqualified properties, which are separate from the Current and
 * Home flags.
 */
fun NotificationType.isBannerEnabled(state: AppSettings): Boolean {
    return when (this) {
        NotificationType.Weather -> state.isNotificationWeatherEnabled
        NotificationType.Fire -> state.isNotificationFireEnabled
    }
}

/**
 * This writes the same Current-named property that isEnabled reads, so the two always agree for a
 * given type.
 */
fun NotificationType.setEnabled(state: AppSettings, enabled: Boolean) {
    when (this) {
        NotificationType.Weather -> state.isNotificationWeatherCurrentEnabled = enabled
        NotificationType.Fire -> state.isNotificationFireCurrentEnabled = enabled
    }
}

fun NotificationType.setAlertEnabled(state: AppSettings, enabled: Boolean) {
    when (this) {
        NotificationType.Weather -> state.isNotificationWeatherHomeEnabled = enabled
        NotificationType.Fire -> state.isNotificationFireHomeEnabled = enabled
    }
}

fun NotificationType.setBannerEnabled(state: AppSettings, enabled: Boolean) {
    when (this) {
        NotificationType.Weather -> state.isNotificationWeatherEnabled = enabled
        NotificationType.Fire -> state.isNotificationFireEnabled = enabled
    }
}
