/*
 * Wraps one current-observations payload as a module of type CURRENT_OBSERVATIONS. A module is
 * built either through builder() or from a Parcel through CREATOR. The data class keeps a summary,
 * an icon and a list of observations. Each typed getter finds its ObservationType in that list
 * through Observation.findByType, so the list is the only source for those values. A builder gets
 * summary, measures and icon from its setters, and its build() wraps the result of buildData() in
 * a new module.
 */
package com.lanvolix.kryten.model.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvolix.kryten.model.Observation;

import java.util.List;

public class CurrentObservationsModule extends Module<CurrentObservationsModule.CurrentObservationsData>
{
    /**
     * For each parcel, CREATOR calls the protected Parcel constructor, which passes the parcel on
     * to the Module superclass.
     */
    public static final Parcelable.Creator<CurrentObservationsModule> CREATOR
            = new Parcelable.Creator<CurrentObservationsModule>()
    {
        public CurrentObservationsModule createFromParcel(Parcel source)
        {
            return new CurrentObservationsModule(source);
        }

        public CurrentObservationsModule[] newArray(int size)
        {
            return new CurrentObservationsModule[size];
        }
    };

    public CurrentObservationsModule(CurrentObservationsData data)
    {
        super(data);
    }

    protected CurrentObservationsModule(Parcel in)
    {
        super(in);
    }


    /**
     * Returns a new WeatherObservationsImpl.Builder on each call, so separate callers never share
     * builder state.
     */
    public static CurrentObservationsData.CurrentObservationsBuilder builder()
    {
        return new WeatherObservationsImpl.Builder();
    }

    /**
     * Names CurrentObservationsData as this module's payload class for the Module superclass.
     */
    @Override
    protected Class<CurrentObservationsData> getDataClass()
    {
        return CurrentObservationsData.class;
    }

    @Override
    public ModuleType getType()
    {
        return ModuleType.CURRENT_OBSERVATIONS;
    }


    public static abstract class CurrentObservationsData implements Parcelable
    {
        public abstract String getSummary();

        public abstract List<Observation> getMeasures();

        /**
         * These typed getters search getMeasures() again on every call and keep nothing, so each
         * result follows whatever list the subclass returns at that moment.
         */
        public Observation<Integer> getFeelsLike()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.FeelsLike);
        }

        public Observation<Integer> getHumidity()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.Humidity);
        }

        public Observation<String> getLayersOfClothing()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.LayersOfClothing);
        }

        public Observation<Integer> getPressure()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.Pressure);
        }

        public abstract String getIcon();

        public Observation<Double> getRainfall()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.Rainfall);
        }

        public Observation<Double> getTemp()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.Temp);
        }

        public Observation<Integer> getWindGustSpeed()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.WindGustSpeed);
        }

        public Observation<String> getWindProofLayers()
        {
            return Observation.findByType(getMeasures(), Observation.ObservationType.WindProofLayers);
        }

        /**
         * Both checks pass the whole measures list and the requested types to Observation.
         * lacksAll negates Observation.anyHasValue, so it is true exactly when that method returns
         * false for these types.
         */
        public boolean containsAny(Observation.ObservationType[] types)
        {
            return Observation.hasNaWhenEmpty(getMeasures(), types);
        }

        public boolean lacksAll(Observation.ObservationType[] types)
        {
            return !Observation.anyHasValue(getMeasures(), types);
        }

        public static abstract class CurrentObservationsBuilder
                implements ModuleMarker<CurrentObservationsModule>
        {
            public abstract CurrentObservationsData buildData();

            /**
             * Each call wraps the result of the subclass's buildData() in a new module.
             */
            public CurrentObservationsModule build()
            {
                return new CurrentObservationsModule(buildData());
            }

            public abstract CurrentObservationsBuilder setSummary(String summary);

            public abstract CurrentObservationsBuilder setMeasures(List<Observation> measures);

            public abstract CurrentObservationsBuilder setIcon(String icon);
        }

    }
}
