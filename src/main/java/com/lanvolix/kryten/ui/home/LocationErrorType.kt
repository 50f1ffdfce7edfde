/*
 * Defines the five integer codes that LocationState.LocationError accepts; IntDef lets lint flag
 * other ints wherever a parameter or field carries this annotation.
 */
package com.lanvolix.kryten.ui.home

import androidx.annotation.IntDef

/**
 * Error codes for [LocationState.LocationError].
 */
@Retention(AnnotationRetention.RUNTIME)
@IntDef(LocationErrorType.PERMISSION, LocationErrorType.PERMISSION_FOREVER, LocationErrorType.PLAY_SERVICES, LocationErrorType.SETTINGS, LocationErrorType.NO_PROVIDER)
annotation class LocationErrorType {

  companion object {
    const val PERMISSION = 1
    const val PERMISSION_FOREVER = 2
    const val PLAY_SERVICES = 3
    const val SETTINGS = 4
    const val NO_PROVIDER = 5

  }
}
