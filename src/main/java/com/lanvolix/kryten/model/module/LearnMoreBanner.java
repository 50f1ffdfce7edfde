/*
 * LEARN_MORE_BANNER banner whose payload is a mutable BannerState, HIDDEN when the no-argument
 * constructor is used. Data parcels the state as its enum name and rebuilds it with
 * BannerState.valueOf, so writer and reader must agree on the constant names. The outer banner
 * hands Data.class to ModuleBanner through getDataClass and reads itself from a parcel through the
 * ModuleBanner(Parcel) constructor.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LearnMoreBanner extends ModuleBanner<LearnMoreBanner.Data> {

  public static final LearnMoreBannerCreator CREATOR = new LearnMoreBannerCreator(null);

  public LearnMoreBanner(Data data) {
    super(data);
    Intrinsics.checkNotNullParameter(data, "data");
  }

  public LearnMoreBanner(Parcel parcel) {
    super(parcel);
    Intrinsics.checkNotNullParameter(parcel, "parcel");
  }

  @Override
  protected Class getDataClass() {
    return Data.class;
  }

  @Override
  public BannerType getType() {
    return BannerType.LEARN_MORE_BANNER;
  }

  public static final class Data implements Parcelable {

    /**
     * Never null: the constructor and setter both reject null, which writeToParcel and hashCode
     * rely on.
     */
    private BannerState state;
    public static final Parcelable.Creator<Data> CREATOR;

    public final BannerState getState() {
      return this.state;
    }

    public final void setState(BannerState state) {
      Intrinsics.checkNotNullParameter(state, "<set-?>");
      this.state = state;
    }

    public Data() {
      // Mask 1 selects the default, so Data() traces to Data(HIDDEN) even though the state
      // argument is null.
      this(null, 1, null);
    }

    public Data(BannerState state) {
      super();
      Intrinsics.checkNotNullParameter(state, "state");
      this.state = state;
    }

    // Defaults the state to HIDDEN when bit 0 of the mask is set
    public Data(BannerState state, int mask, DefaultConstructorMarker marker) {
      // With mask 0 the given state is used as is, so a null state with mask 0 is rejected by the
      // check in Data(BannerState).
      this((mask & 1) != 0 ? BannerState.HIDDEN : state);
    }

    @Override
    public final int describeContents() {
      return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
      Intrinsics.checkNotNullParameter(dest, "dest");
      // Writing name() rather than ordinal keeps the value readable after enum constants are
      // reordered, but not after one is renamed.
      dest.writeString(this.state.name());
    }

    @Override
    public boolean equals(Object other) {
      if (this == other)
        return true;
      else if (!(other instanceof Data))
        return false;
      else {
        Data data = (Data) other;
        // Enum constants are singletons, so reference comparison is sufficient.
        return this.state == data.state;
      }
    }

    @Override
    public int hashCode() {
      return this.state.hashCode();
    }

    @Override
    public String toString() {
      return "Data(state=" + this.state + ")";
    }

    static {
      CREATOR = new LearnMoreBannerDataCreator();
    }

    public static final class LearnMoreBannerDataCreator implements Parcelable.Creator<Data> {

      @Override
      public final Data createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // valueOf throws IllegalArgumentException for a name with no matching constant and
        // NullPointerException if the parcel yields a null string.
        return new Data(BannerState.valueOf(parcel.readString()));
      }

      @Override
      public final Data[] newArray(int size) {
        return new Data[size];
      }
    }
  }

  public static final class LearnMoreBannerCreator implements Parcelable.Creator<LearnMoreBanner> {

    public LearnMoreBannerCreator(DefaultConstructorMarker marker) {
      this();
    }

    private LearnMoreBannerCreator() {
    }

    @Override
    public LearnMoreBanner createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // Unlike Data, the banner is rebuilt through the ModuleBanner(Parcel) constructor rather
      // than from fields read here.
      return new LearnMoreBanner(parcel);
    }

    @Override
    public LearnMoreBanner[] newArray(int size) {
      return new LearnMoreBanner[size];
    }
  }
}
