/*
 * Holds the display state of a weather widget for one location: temperatures as text, a message
 * and an error, and a warning flag with its colour and icon resources. It also holds day and
 * part-of-day condition icons, a list of following days with their icons, update times and a
 * loading flag. Each setter stores a value only when it differs from the current one, raises the
 * changed flag and returns this, so calls can be chained. The fields map to short JSON keys for
 * Jackson. They are written to an Android Parcel in a fixed order that the Parcel constructor
 * reads back step by step.
 */
package com.lanvolix.kryten.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import org.joda.time.DateTime;

import parcels.DateTimeParcelHelper;
import app.util.ObjectUtils;
import app.util.TextUtils2;

public class AppWidgetModel implements Parcelable {
  /**
   * Rebuilds models through the Parcel constructor, which must read fields in exactly the order
   * writeToParcel writes them.
   */
  public static final Creator<AppWidgetModel> CREATOR = new Creator<AppWidgetModel>() {
    @Override
    public AppWidgetModel createFromParcel(Parcel in) {
      return new AppWidgetModel(in);
    }

    @Override
    public AppWidgetModel[] newArray(int size) {
      return new AppWidgetModel[size];
    }
  };

  /**
   * Raised by the public constructor and by every setter whose new value differs; no method in
   * this class clears it. It has no JSON key and is not parcelled, so a model rebuilt from a
   * Parcel starts with changed false.
   */
  private boolean     changed;
  @JsonProperty("obs")
  private String      obsTemp;
  @JsonProperty("min")
  private String      minTemp;
  @JsonProperty("max")
  private String      maxTemp;
  @JsonProperty("msg")
  private String      message;
  @JsonProperty("error")
  private String      error;
  @JsonProperty("warn")
  private boolean     warning;
  @JsonProperty("day_icon")
  private WeatherIcon dayIcon;
  @JsonProperty("morn_icon")
  private WeatherIcon mornIcon;
  @JsonProperty("aft_icon")
  private WeatherIcon aftIcon;
  @JsonProperty("eve_icon")
  private WeatherIcon eveIcon;
  /**
   * Parallel to followingIcons: index i of each array describes the same day, and setFollowing
   * requires both to have equal lengths.
   */
  @JsonProperty("following_days")
  private String[]    followingDays;
  @JsonProperty("following_icons")
  private WeatherIcon[] followingIcons;
  /**
   * Set to 2 by the public constructor and left at 0 by the no-argument one; it is the first value
   * written to a Parcel.
   */
  @JsonProperty("version")
  private int         version;
  @JsonProperty("warning_text_colour")
  private int         warningTextColourRes;
  @JsonProperty("warning_icon")
  private int         warningIconRes;
  @JsonProperty("warning_background_colour")
  private int         warningBackgroundRes;
  @JsonProperty("warning_background_colour_flush")
  private int         warningBackgroundFlushRes;
  @JsonProperty("name")
  private String      locationName;
  @JsonProperty("time")
  private DateTime updatedTime;
  @JsonProperty("success_time")
  private DateTime updatedSuccessTime;
  @JsonProperty("loading")
  private boolean     loading;

  /**
   * Package-private constructor that leaves every field at its default, including version 0 and
   * changed false.
   */
  AppWidgetModel() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @NonNull
  public AppWidgetModel setAftIcon(WeatherIcon aftIcon) {
    // Enum constants are compared by identity, so setting the icon already held leaves changed
    // untouched.
    if (aftIcon != this.aftIcon) {
      changed = true;
      this.aftIcon = aftIcon;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setDayIcon(WeatherIcon dayIcon) {
    if (dayIcon != this.dayIcon) {
      changed = true;
      this.dayIcon = dayIcon;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setError(String error) {
    if (!TextUtils2.equal(error, this.error)) {
      this.changed = true;
      this.error = error;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setEveIcon(WeatherIcon eveIcon) {
    if (eveIcon != this.eveIcon) {
      changed = true;
      this.eveIcon = eveIcon;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setFollowing(@NonNull String[] days, @NonNull WeatherIcon[] icons) {
    // Arrays.equals compares element by element and treats two nulls as equal, so passing equal
    // contents in new arrays changes nothing. The length check runs only when something differs.
    if (!Arrays.equals(days, this.followingDays) || !Arrays.equals(icons, this.followingIcons)) {
      // A mismatch throws before any field is touched, so the old following days stay and changed
      // is not raised; for example, three days with two icons throws.
      if (days.length != icons.length) {
        throw new IllegalStateException("Following day views length miss-match");
      }
      changed = true;
      // The arrays are stored as given rather than copied, so later edits by the caller show
      // through without raising changed.
      this.followingDays = days;
      this.followingIcons = icons;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setWarning(boolean isWarning) {
    if (isWarning != warning) {
      changed = true;
      warning = isWarning;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setLoading(boolean isLoading) {
    if (isLoading != loading) {
      this.changed = true;
      this.loading = isLoading;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setLocationName(String locationName) {
    if (!TextUtils2.equal(locationName, this.locationName)) {
      changed = true;
      this.locationName = locationName;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setMaxTemp(String maxTemp) {
    if (!TextUtils2.equal(maxTemp, this.maxTemp)) {
      changed = true;
      this.maxTemp = maxTemp;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setMessage(String message) {
    if (!TextUtils2.equal(message, this.message)) {
      changed = true;
      this.message = message;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setMinTemp(String minTemp) {
    if (!TextUtils2.equal(minTemp, this.minTemp)) {
      changed = true;
      this.minTemp = minTemp;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setMornIcon(WeatherIcon mornIcon) {
    if (mornIcon != this.mornIcon) {
      changed = true;
      this.mornIcon = mornIcon;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setObsTemp(String obsTemp) {
    if (!TextUtils2.equal(obsTemp, this.obsTemp)) {
      changed = true;
      this.obsTemp = obsTemp;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setUpdatedSuccessTime(DateTime updatedSuccessTime) {
    if (!ObjectUtils.equal(updatedSuccessTime, this.updatedSuccessTime)) {
      changed = true;
      this.updatedSuccessTime = updatedSuccessTime;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setUpdatedTime(DateTime updatedTime) {
    if (!ObjectUtils.equal(updatedTime, this.updatedTime)) {
      changed = true;
      this.updatedTime = updatedTime;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setWarningBackgroundRes(@ColorRes int backgroundRes, @ColorRes int flushBackgroundRes) {
    // The two colours are checked separately; a change to either one raises changed, and each is
    // stored on its own.
    if (backgroundRes != this.warningBackgroundRes) {
      changed = true;
      this.warningBackgroundRes = backgroundRes;
    }
    if (flushBackgroundRes != this.warningBackgroundFlushRes) {
      changed = true;
      this.warningBackgroundFlushRes = flushBackgroundRes;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setWarningIconRes(@DrawableRes int warningIconRes) {
    if (warningIconRes != this.warningIconRes) {
      changed = true;
      this.warningIconRes = warningIconRes;
    }
    return this;
  }

  @NonNull
  public AppWidgetModel setWarningTextColourRes(@ColorRes int warningTextColour) {
    if (warningTextColour != this.warningTextColourRes) {
      changed = true;
      this.warningTextColourRes = warningTextColour;
    }
    return this;
  }

  @Override
  public String toString() {
    return "AppWidgetModel{" +
        "locationName='" + locationName + '\'' +
        ", isLoading=" + loading +
        ", updatedTime=" + updatedTime +
        ", updatedSuccessTime=" + updatedSuccessTime +
        ", obsTemp='" + obsTemp + '\'' +
        ", minTemp='" + minTemp + '\'' +
        ", maxTemp='" + maxTemp + '\'' +
        ", message='" + message + '\'' +
        ", error='" + error + '\'' +
        ", hasWarning=" + warning +
        ", dayForecastIcon=" + dayIcon +
        ", morningForecastIcon=" + mornIcon +
        ", afternoonForecastIcon=" + aftIcon +
        ", eveningForecastIcon=" + eveIcon +
        ", followingDays=" + Arrays.toString(followingDays) +
        ", followingIcons=" + Arrays.toString(followingIcons) +
        ", changed=" + changed +
        ", warningBackgroundRes=" + warningBackgroundRes +
        ", warningBackgroundFlushRes=" + warningBackgroundFlushRes +
        ", warningIconRes=" + warningIconRes +
        ", warningTextColourRes=" + warningTextColourRes +
        ", version=" + version +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order is version, name, loading, the two times, five strings, warning, four icon
    // ordinals, four resource ids, then the following days. The Parcel constructor reads in this
    // same order, so a field added here must be read at the same point there.
    dest.writeInt(version);
    dest.writeString(locationName);
    // Booleans travel as one byte, 1 or 0; the reader treats any non-zero byte as true.
    dest.writeByte((byte) (loading ? 1 : 0));
    DateTimeParcelHelper.writeDateTime(dest, updatedTime);
    DateTimeParcelHelper.writeDateTime(dest, updatedSuccessTime);
    dest.writeString(obsTemp);
    dest.writeString(minTemp);
    dest.writeString(maxTemp);
    dest.writeString(message);
    dest.writeString(error);
    dest.writeByte((byte) (warning ? 1 : 0));
    // Icons are written as ordinals, -1 meaning no icon
    dest.writeInt(dayIcon == null ? -1 : dayIcon.ordinal());
    dest.writeInt(mornIcon == null ? -1 : mornIcon.ordinal());
    dest.writeInt(aftIcon == null ? -1 : aftIcon.ordinal());
    dest.writeInt(eveIcon == null ? -1 : eveIcon.ordinal());
    dest.writeInt(warningBackgroundRes);
    dest.writeInt(warningBackgroundFlushRes);
    dest.writeInt(warningTextColourRes);
    dest.writeInt(warningIconRes);
    // A null following list is written as length 0, so it comes back as two empty arrays rather
    // than null.
    int len = followingDays == null ? 0 : followingDays.length;
    dest.writeInt(len);
    // Following days are written last to first and read back the same way
    for (int i = len - 1; i >= 0; i--) {
      dest.writeString(followingDays[i]);
      // List icons use writeSerializable, unlike the ordinal encoding used for the four single
      // icons above.
      dest.writeSerializable(followingIcons[i]);
    }
  }

  /**
   * Sets the name and version 2 and raises changed, so a fresh model counts as changed before any
   * setter runs.
   */
  public AppWidgetModel(@NonNull String name) {
    this.locationName = name;
    this.version = 2;
    this.changed = true;
  }

  /**
   * Mirrors writeToParcel; each read must match the type and position of the matching write.
   */
  protected AppWidgetModel(Parcel in) {
    version = in.readInt();
    locationName = in.readString();
    loading = in.readByte() != 0;
    updatedTime = DateTimeParcelHelper.readDateTime(in);
    updatedSuccessTime = DateTimeParcelHelper.readDateTime(in);
    obsTemp = in.readString();
    minTemp = in.readString();
    maxTemp = in.readString();
    message = in.readString();
    error = in.readString();
    warning = in.readByte() != 0;
    int dayForecastIcon = in.readInt();
    // An ordinal indexes WeatherIcon.values(), so writer and reader must share one constant order;
    // ordinal 2 maps back to the third constant, and -1 maps back to null.
    dayIcon = (dayForecastIcon == -1) ? null : WeatherIcon.values()[dayForecastIcon];
    int mornForecastIcon = in.readInt();
    mornIcon = (mornForecastIcon == -1) ? null : WeatherIcon.values()[mornForecastIcon];
    int aftForecastIcon = in.readInt();
    aftIcon = (aftForecastIcon == -1) ? null : WeatherIcon.values()[aftForecastIcon];
    int eveForecastIcon = in.readInt();
    eveIcon = (eveForecastIcon == -1) ? null : WeatherIcon.values()[eveForecastIcon];
    warningBackgroundRes = in.readInt();
    warningBackgroundFlushRes = in.readInt();
    warningTextColourRes = in.readInt();
    warningIconRes = in.readInt();
    int len = in.readInt();
    followingDays = new String[len];
    followingIcons = new WeatherIcon[len];
    // The single length read sizes both arrays, so they come back equal in length. With length 3
    // the reads fill index 2, then 1, then 0, restoring the original order.
    for (int i = len - 1; i >= 0; i--) {
      followingDays[i] = in.readString();
      followingIcons[i] = (WeatherIcon) in.readSerializable();
    }
  }

  public int getVersion() {
    return version;
  }

  public
  @ColorRes
  int getWarningBackgroundFlushRes() {
    return warningBackgroundFlushRes;
  }

  public
  @ColorRes
  int getWarningBackgroundRes() {
    return warningBackgroundRes;
  }

  public
  @DrawableRes
  int getWarningIconRes() {
    return warningIconRes;
  }

  public
  @ColorRes
  int getWarningTextColourRes() {
    return warningTextColourRes;
  }

  /**
   * True when any of the morning, afternoon or evening icons is set; dayIcon is not counted here.
   */
  public boolean hasPartDayIcons() {
    return mornIcon != null || aftIcon != null || eveIcon != null;
  }

  public boolean isWarning() {
    return warning;
  }

  public boolean isChanged() {
    return changed;
  }

  public boolean isLoading() {
    return loading;
  }

  @Nullable
  public WeatherIcon getAftIcon() {
    return aftIcon;
  }

  @Nullable
  public WeatherIcon getDayIcon() {
    return dayIcon;
  }

  @Nullable
  public String getError() {
    return error;
  }

  @Nullable
  public WeatherIcon getEveIcon() {
    return eveIcon;
  }

  /**
   * Never returns null: a missing list yields a new empty array, otherwise the stored array itself
   * is returned.
   */
  @NonNull
  public String[] getFollowingDays() {
    return followingDays == null ? new String[0] : followingDays;
  }

  @NonNull
  public WeatherIcon[] getFollowingIcons() {
    return followingIcons == null ? new WeatherIcon[0] : followingIcons;
  }

  /**
   * True when any icon or any of the three temperatures is set; message, error, name, times and
   * warning do not count, so a model holding only an error has no data.
   */
  public boolean hasData() {
    return hasPartDayIcons() || dayIcon != null || obsTemp != null || minTemp != null || maxTemp != null;
  }

  @Nullable
  public String getLocationName() {
    return locationName;
  }

  @Nullable
  public String getMaxTemp() {
    return maxTemp;
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  @Nullable
  public String getMinTemp() {
    return minTemp;
  }

  @Nullable
  public WeatherIcon getMornIcon() {
    return mornIcon;
  }

  @Nullable
  public String getObsTemp() {
    return obsTemp;
  }

  @Nullable
  public DateTime getUpdatedSuccessTime() {
    return updatedSuccessTime;
  }

  @Nullable
  public DateTime getUpdatedTime() {
    return updatedTime;
  }

}
