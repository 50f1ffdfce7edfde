/*
 * Empty type that event classes such as NotificationClick implement.
 */
package com.lanvolix.kryten.ui

interface UiEvent
