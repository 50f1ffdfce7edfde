/*
 * Three-way notification permission result returned by NotificationHelper.getPermissionStatus.
 */
package com.lanvolix.kryten.util

enum class PermissionStatus {
    Granted, Denied, PermanentlyDenied
}
