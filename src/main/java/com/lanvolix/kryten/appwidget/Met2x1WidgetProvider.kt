/*
 * Declares a widget provider that inherits all behaviour from MetWidgetProvider unchanged.
 */
package com.lanvolix.kryten.appwidget

import widget2.MetWidgetProvider

internal class Met2x1WidgetProvider : MetWidgetProvider()
