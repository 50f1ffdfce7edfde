/*
 * Picks the subscription tag for a notification kind: Weather yields weatherRed and Fire yields
 * fireDangerExtreme.
 */
package com.lanvolix.kryten.service.dto

import com.lanvolix.kryten.ui.notifications.NotificationType

fun SubscriptionTags.tagFor(type: NotificationType): String {
    // With no else branch, each added NotificationType needs its own case here.
    return when (type) {
        NotificationType.Weather -> weatherRed
        NotificationType.Fire -> fireDangerExtreme
    }
}
