/*
 * Enumerates notification error states, each paired with a string key.
 */
package com.lanvolix.kryten.model.module

enum class NotificationErrorType(val key: String) {
    NO_ERROR(""),
    MISSING_NOTIFICATION_PERMISSION("notification_permission_error"),
    MISSING_BACKGROUND_LOCATION_PERMISSION("location_permission_error")
}
