/*
 * Declares a second widget provider whose behavior all comes from MetWidgetProvider.
 */
package com.lanvolix.kryten.appwidget;

import widget2.MetWidgetProvider;

public class Met4x2WidgetProvider extends MetWidgetProvider {
}
