/*
 * Models the outcome of a current-location request as a sealed set of parcelable states, each
 * exposing string resource ids for a title, message, action and fallback title, with 0 meaning no
 * string. Disabled and Locating are singletons, Resulted carries an optional location,
 * LocationError maps a LocationErrorType code to its strings, and OtherError wraps a throwable.
 * Each subclass writes only its constructor data to the parcel and its CREATOR rebuilds the object
 * from it, so the resource ids are recomputed rather than stored.
 */
package com.lanvolix.kryten.ui.home

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.home.LocationErrorType.Companion.NO_PROVIDER
import com.lanvolix.kryten.ui.home.LocationErrorType.Companion.PERMISSION
import com.lanvolix.kryten.ui.home.LocationErrorType.Companion.PERMISSION_FOREVER
import com.lanvolix.kryten.ui.home.LocationErrorType.Companion.PLAY_SERVICES
import com.lanvolix.kryten.ui.home.LocationErrorType.Companion.SETTINGS


/**
 * State messaging object for current location request.
 */
sealed class LocationState : Parcelable {

  @get:StringRes
  open val titleRes: Int = 0

  @get:StringRes
  open val messageRes: Int = 0

  @get:StringRes
  open val actionRes: Int = 0

  /**
   * LocationError and OtherError do not override this, so they keep the not-found title as their
   * fallback.
   */
  @get:StringRes
  open val fallbackTitleRes: Int = R.string.err_location_not_found_title

  override fun describeContents() = 0

  /**
   * Location is disabled.
   */
  object Disabled : LocationState() {
    override val titleRes: Int = R.string.err_location_disabled
    override val fallbackTitleRes: Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      // createFromParcel reads this int back before returning the singleton, so writer and reader
      // consume the same number of bytes.
      out.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<Disabled> {
      override fun newArray(size: Int): Array<Disabled?> = arrayOfNulls(size)
      override fun createFromParcel(source: Parcel): Disabled {
        source.readInt()

        return Disabled
      }
    }
  }

  /**
   * Location is being determined.
   */
  object Locating : LocationState() {
    override val titleRes: Int = R.string.err_location_locating
    override val fallbackTitleRes: Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<Locating> {
      override fun newArray(size: Int): Array<Locating?> = arrayOfNulls(size)
      override fun createFromParcel(source: Parcel): Locating {
        source.readInt()

        return Locating
      }
    }
  }

  /**
   * Location request finished, possibly without a location.
   */
  data class Resulted(val location: Location?) : LocationState() {
    /**
     * Both ids depend only on whether a location is present: Resulted(null) gets the not-found
     * home title and the not-found fallback, while Resulted(someLocation) gets 0 for both.
     */
    override val fallbackTitleRes: Int = if (location == null) R.string.err_location_not_found_title else 0
    override val titleRes: Int = if (location == null) R.string.err_location_not_found_home else 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeParcelable(location, flags)
    }

    companion object  {
      @JvmField
      val CREATOR = object : Parcelable.Creator<Resulted> {
        override fun newArray(size: Int): Array<Resulted?> = arrayOfNulls(size)
        // Resulted's class loader is passed so that the parcelled Location class can be found when
        // it is read back.
        override fun createFromParcel(source: Parcel): Resulted = Resulted(source.readParcelable((Resulted::class.java.classLoader)))
      }
    }
  }

  /**
   * Location request failed with one of the [LocationErrorType] codes.
   */
  data class LocationError(@LocationErrorType val error: Int) : LocationState() {
    /**
     * Both permission codes share the same strings. A code outside the five, including one read
     * back from a parcel, makes construction throw IllegalStateException.
     */
    override val titleRes = when (error) {
      PERMISSION_FOREVER,
      PERMISSION -> R.string.err_location_permission
      PLAY_SERVICES -> R.string.err_play_services
      SETTINGS -> R.string.err_location_settings
      NO_PROVIDER -> R.string.err_location_not_supported
      else -> throw IllegalStateException("error: $error")
    }

    override val messageRes = when (error) {
      PERMISSION_FOREVER,
      PERMISSION -> R.string.err_location_primary_permission
      PLAY_SERVICES -> R.string.err_location_primary_play_services
      SETTINGS -> R.string.err_location_primary_services
      NO_PROVIDER -> R.string.err_location_primary_play_services
      else -> throw IllegalStateException("error: $error")
    }

    /**
     * Every error code offers the same action label.
     */
    override val actionRes: Int = R.string.err_location_disable

    companion object  {
      @JvmField
      val CREATOR = object : Parcelable.Creator<LocationError> {
        override fun newArray(size: Int): Array<LocationError?> = arrayOfNulls(size)
        override fun createFromParcel(source: Parcel): LocationError = LocationError(source.readInt())
      }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(error)
    }
  }

  /**
   * Location request failed with an unexpected throwable.
   */
  data class OtherError(val throwable: Throwable) : LocationState() {

    override fun writeToParcel(out: Parcel, flags: Int) {
      // writeSerializable uses Java serialization, so the throwable and every object it references
      // must be serializable for the parcel to be written.
      out.writeSerializable(throwable)
    }

    companion object  {
      @JvmField
      val CREATOR = object : Parcelable.Creator<OtherError> {
        override fun newArray(size: Int): Array<OtherError?> = arrayOfNulls(size)
        override fun createFromParcel(source: Parcel): OtherError = OtherError(source.readSerializable() as Throwable)
      }
    }
  }
}
