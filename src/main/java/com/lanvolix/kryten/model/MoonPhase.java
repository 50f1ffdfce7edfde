/*
 * Abstract moon phase event pairing a time with one of four named phases. Instances are made
 * through a builder whose concrete type is AbstractMoonPhase.MoonPhaseBuilder.
 */
package com.lanvolix.kryten.model;

import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lanvolix.kryten.R;

import org.joda.time.DateTime;

public abstract class MoonPhase implements Parcelable {

  public abstract DateTime getTime();

  public abstract MoonPhaseName getPhase();

  /**
   * Each phase carries a drawable for its icon and a string resource for its display name, both
   * fixed at declaration.
   */
  public enum MoonPhaseName {
    NEW(R.drawable.ic_moon_phases_new_moon, R.string.moon_newMoon), FIRST(R.drawable.ic_moon_phases_first_quarter,
        R.string.moon_firstQuarter), FULL(R.drawable.ic_moon_phases_full_moon, R.string.moon_fullMoon), LAST(
        R.drawable.ic_moon_phases_last_quarter, R.string.moon_lastQuarter);

    public
    @DrawableRes
    int iconRes;
    public
    @StringRes
    int nameRes;

    MoonPhaseName(
        @DrawableRes int iconRes,
        @StringRes int nameRes
    ) {
      this.iconRes = iconRes;
      this.nameRes = nameRes;
    }

  }

  /**
   * Returns a new builder on each call; callers set the time and phase through the chained
   * setters, then call build.
   */
  public static MoonPhaseBuilder newBuilder() {
    return new AbstractMoonPhase.MoonPhaseBuilder();
  }

  public static abstract class MoonPhaseBuilder {

    public abstract MoonPhase build();

    public abstract MoonPhaseBuilder setTime(DateTime time);

    public abstract MoonPhaseBuilder setPhase(MoonPhaseName phase);
  }
}
