/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.lanvolix.kryten.ui.module.tides

class TidesHolder
