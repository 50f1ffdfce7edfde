/*
 * Empty final class with no members.
 */
package com.lanvolix.kryten.ui.widget;

public final class WidgetUtils
{
}
