/*
 * Declares an empty class with no members or behavior.
 */
package com.lanvolix.kryten.ui

class UiUtils {

}
