package com.lanvolix.kryten.ui

/** Event from a home-screen widget tap, carrying the widget's id. */
data class WidgetClick(val widgetId: Int) : UiEvent
