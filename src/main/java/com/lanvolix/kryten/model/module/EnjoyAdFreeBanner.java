/*
 * ENJOY_AD_FREE banner whose payload carries no values: a single shared Data instance stands for
 * every payload. The banner hands Data.class to ModuleBanner through getDataClass. Data writes a
 * single placeholder int when parcelled, and its creator reads that int back and returns the
 * shared instance, so one Data exists per process.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EnjoyAdFreeBanner extends ModuleBanner<EnjoyAdFreeBanner.Data> {

  public static final EnjoyAdFreeBannerCreator CREATOR = new EnjoyAdFreeBannerCreator(null);

  public EnjoyAdFreeBanner(Data data) {
    super(data);
    // The check runs after super(data) has already received the value.
    Intrinsics.checkNotNullParameter(data, "data");
  }

  public EnjoyAdFreeBanner(Parcel parcel) {
    super(parcel);
    Intrinsics.checkNotNullParameter(parcel, "parcel");
  }

  @Override
  protected Class getDataClass() {
    return Data.class;
  }

  @Override
  public BannerType getType() {
    return BannerType.ENJOY_AD_FREE;
  }

  public static final class Data implements Parcelable {

    /**
     * Declared without an initializer; the static block below assigns it once during class
     * initialization.
     */
    public static final Data INSTANCE;

    public static final Parcelable.Creator<Data> CREATOR;

    private Data() {
    }

    @Override
    public final int describeContents() {
      return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
      Intrinsics.checkNotNullParameter(dest, "dest");
      // The value 1 carries no meaning beyond occupying a slot; createFromParcel must read exactly
      // one int so later reads from the same parcel stay aligned.
      dest.writeInt(1);
    }

    @Override
    public boolean equals(Object other) {
      if (this == other)
        return true;
      else
        return other instanceof Data;
    }

    @Override
    public int hashCode() {
      // A fixed hash matches the rule that all Data instances are equal.
      return 2014333108;
    }

    @Override
    public String toString() {
      return "Data";
    }

    static {
      CREATOR = new EnjoyAdFreeBannerDataCreator();
      INSTANCE = new Data();
    }

    public static final class EnjoyAdFreeBannerDataCreator implements Parcelable.Creator<Data> {

      @Override
      public final Data createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The int is read only to advance the parcel position; its value is not checked.
        parcel.readInt();
        return Data.INSTANCE;
      }

      @Override
      public final Data[] newArray(int size) {
        return new Data[size];
      }
    }
  }

  public static final class EnjoyAdFreeBannerCreator implements Parcelable.Creator<EnjoyAdFreeBanner> {

    public EnjoyAdFreeBannerCreator(DefaultConstructorMarker marker) {
      this();
    }

    private EnjoyAdFreeBannerCreator() {
    }

    @Override
    public EnjoyAdFreeBanner createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // The parcel is handed whole to the banner constructor, which passes it to ModuleBanner.
      return new EnjoyAdFreeBanner(parcel);
    }

    @Override
    public EnjoyAdFreeBanner[] newArray(int size) {
      return new EnjoyAdFreeBanner[size];
    }
  }
}
