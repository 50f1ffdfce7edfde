/*
 * Declares an empty class with no members or behaviour.
 */
package com.lanvolix.kryten.ui.module.mountainspots.detail

class MountainSpotsDetail
