/*
 * Gives ForecastDataValue a Parcelable form. writeToParcel stores the forecast list and then the
 * two advertisement modules, and the CREATOR reads them back in the same order into a new
 * ForecastSummary. The list and both parcelables carry Parcel's own null markers, so no presence
 * flags are written here.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class ForecastSummary extends ForecastDataValue {
    ForecastSummary(
            List<LongRangeForecastModule.LongRangeForecastDetail> forecasts,
            AdvertisementModule firstMrec,
            AdvertisementModule secondMrec) {
        super(forecasts, firstMrec, secondMrec);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the contract for createFromParcel: the list first, then the first module,
        // then the second module.
        out.writeList(getForecasts());
        out.writeParcelable(getFirstMrec(), flags);
        out.writeParcelable(getSecondMrec(), flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ForecastSummary> CREATOR =
            new Parcelable.Creator<ForecastSummary>() {
                @Override
                public ForecastSummary createFromParcel(Parcel in) {
                    // All three reads use the class loader of
                    // LongRangeForecastModule.LongRangeForecastData to resolve the list elements
                    // and the module classes.
                    ForecastSummary result =
                            new ForecastSummary(
                                    in.readArrayList(
                                            LongRangeForecastModule.LongRangeForecastData.class
                                                    .getClassLoader()),
                                    (AdvertisementModule) in.readParcelable(
                                            LongRangeForecastModule.LongRangeForecastData.class
                                                    .getClassLoader()),
                                    (AdvertisementModule) in.readParcelable(
                                            LongRangeForecastModule.LongRangeForecastData.class
                                                    .getClassLoader()));
                    return result;
                }

                @Override
                public ForecastSummary[] newArray(int size) {
                    return new ForecastSummary[size];
                }
            };
}
