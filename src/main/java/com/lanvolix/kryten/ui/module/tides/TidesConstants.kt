/*
 * Declares an empty class with no members, so it holds no constants.
 */
package com.lanvolix.kryten.ui.module.tides

class TidesConstants
