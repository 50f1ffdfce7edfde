/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package com.lanvolix.kryten.ui.module.mountainspots.detail

class MountainSpotsDetailPlaceholder
