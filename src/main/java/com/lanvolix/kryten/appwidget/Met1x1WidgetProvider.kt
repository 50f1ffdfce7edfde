/*
 * Declares a widget provider that inherits all behaviour from MetWidgetProvider unchanged.
 */
package com.lanvolix.kryten.appwidget

import widget2.MetWidgetProvider

internal class Met1x1WidgetProvider : MetWidgetProvider()
