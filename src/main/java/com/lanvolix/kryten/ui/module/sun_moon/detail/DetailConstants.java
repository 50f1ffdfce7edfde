/*
 * Declares an empty final constants holder for the sun and moon detail screen.
 */
package com.lanvolix.kryten.ui.module.sun_moon.detail;

public final class DetailConstants {
}
