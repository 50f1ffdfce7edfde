/*
 * Represents one hourly point of a forty-eight-hour forecast: a daytime flag, its time, optional
 * temperature and precipitation, a wind value and an int marked @SymbolType.
 * ForecastSegmentBuilder gathers the values, checks the four required ones in build() and returns
 * a ForecastPointParcel. equals and hashCode cover all six fields, and equals reads the other
 * object through the HourlyForecast getters.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.Wind;

import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Immutable hourly forecast point. forecastDate and windInfo are never null; temperature and precipitation may
 * be null.
 */
abstract
class ForecastSegment extends FortyEightHourlyModule.HourlyForecast
{

   private final boolean daytime;

   private final DateTime forecastDate;

   private final Double temperature;

   private final Double precipitation;

   private final Wind windInfo;

   /**
    * Returned by getSymbol. Being a primitive int, equals compares it with == and hashCode XORs it
    * in directly.
    */
   @SymbolType
   private final int dayNightCycleState;

   ForecastSegment(
      boolean daytime,
      DateTime forecastDate,
      Double temperature,
      Double precipitation,
      Wind windInfo,
      @SymbolType int dayNightCycleState)
   {
      this.daytime = daytime;
      this.forecastDate = Objects.requireNonNull(forecastDate, "Null forecastDate");
      this.temperature = temperature;
      this.precipitation = precipitation;
      this.windInfo = Objects.requireNonNull(windInfo, "Null windInfo");
      this.dayNightCycleState = dayNightCycleState;
   }

   @Override
   public boolean equals(Object o)
   {
      if(o == this) {
         return true;
      }
      // Matches any HourlyForecast through its getters. Each field is compared with the getter
      // that returns it, for example daytime with isDaytime, temperature with getTemperature and
      // precipitation with getPrecipitation.
      if(o instanceof FortyEightHourlyModule.HourlyForecast) {
         FortyEightHourlyModule.HourlyForecast that = (FortyEightHourlyModule.HourlyForecast)o;
         return (this.daytime == that.isDaytime())
                 && this.forecastDate.equals(that.getTime())
                 && (this.temperature == null ? that.getTemperature() == null : this.temperature.equals(that.getTemperature()))
                 && (this.precipitation == null ? that.getPrecipitation() == null : this.precipitation.equals(that.getPrecipitation()))
                 && this.windInfo.equals(that.getWind())
                 && this.dayNightCycleState == that.getSymbol();
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      // Uses the same scheme as the other values: multiply by 1000003, then XOR in each field in
      // declaration order. daytime adds 1231 for true and 1237 for false, the values
      // Boolean.hashCode uses. With daytime true, the first steps give 1 * 1000003 = 1000003, then
      // 1000003 ^ 1231 = 1001100.
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= daytime ? 1231 : 1237;
      h$ *= 1000003;
      h$ ^= forecastDate.hashCode();
      h$ *= 1000003;
      h$ ^= (temperature == null) ? 0 : temperature.hashCode();
      h$ *= 1000003;
      h$ ^= (precipitation == null) ? 0 : precipitation.hashCode();
      h$ *= 1000003;
      h$ ^= windInfo.hashCode();
      h$ *= 1000003;
      h$ ^= dayNightCycleState;
      return h$;
   }

   @Override
   @SymbolType
   public int getSymbol()
   {
      return dayNightCycleState;
   }

   @Override
   public DateTime getTime()
   {
      return forecastDate;
   }

   @Override
   public boolean isDaytime()
   {
      return daytime;
   }

   /**
    * temperature and precipitation come back null when no value was given, so callers must check
    * before unboxing either one.
    */
   @Override
   public Double getTemperature()
   {
      return temperature;
   }

   @Override
   public Double getPrecipitation()
   {
      return precipitation;
   }

   @Override
   public Wind getWind()
   {
      return windInfo;
   }

   @Override
   public String toString()
   {
      return "SegmentData{"
             + "isObserved=" + daytime
             + ", forecastDate=" + forecastDate
             + ", rainFall=" + temperature
             + ", temp=" + precipitation
             + ", windInfo=" + windInfo
             + ", dayNightCycleState=" + dayNightCycleState
             + "}";
   }

   static
   class ForecastSegmentBuilder extends FortyEightHourlyModule.HourlyForecast.Builder
   {

      /**
       * Boxed types let build() tell "never set" apart from false or 0. That is why daytime and
       * dayNightCycleState count as required here even though the value class stores them as
       * primitives.
       */
      private Boolean daytime;
      private DateTime forecastDate;
      private Double temperature;
      private Double precipitation;
      private Wind windInfo;
      private Integer dayNightCycleState;

      @Override
      public FortyEightHourlyModule.HourlyForecast build()
      {
         // When anything required is missing, the message lists every absent name in a fixed
         // order. An unset daytime is reported under the name isObserved, so the message can read
         // Missing required properties: isObserved windInfo.
         if(daytime == null || forecastDate == null || windInfo == null || dayNightCycleState == null) {
            StringBuilder missing = new StringBuilder();
            if(daytime == null) {
               missing.append(" isObserved");
            }
            if(forecastDate == null) {
               missing.append(" forecastDate");
            }
            if(windInfo == null) {
               missing.append(" windInfo");
            }
            if(dayNightCycleState == null) {
               missing.append(" dayNightCycleState");
            }
            throw new IllegalStateException("Missing required properties:" + missing);
         }
         // The null check above ensures that unboxing daytime and dayNightCycleState here cannot
         // throw. temperature and precipitation are both Double, so swapping them would still compile but
         // would move the values.
         return new ForecastPointParcel(
                 daytime,
                 forecastDate,
                 temperature,
                 precipitation,
                 windInfo,
                 dayNightCycleState);
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setTime(DateTime time)
      {
         // setTime and setWind reject null at once, with the same messages the value constructor
         // uses.
         this.forecastDate = Objects.requireNonNull(time, "Null forecastDate");
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setWind(Wind wind)
      {
         this.windInfo = Objects.requireNonNull(wind, "Null windInfo");
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setSymbol(@SymbolType int symbol)
      {
         // The int is autoboxed into the Integer field, so one call is enough to pass the check in
         // build(). setDaytime works the same way for the Boolean field.
         this.dayNightCycleState = symbol;
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setDaytime(boolean isDaytime)
      {
         this.daytime = isDaytime;
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setTemperature(Double temperature)
      {
         // Null is accepted here and leaves the value unset in the built point. A later call
         // overwrites an earlier one.
         this.temperature = temperature;
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setPrecipitation(Double precipitation)
      {
         this.precipitation = precipitation;
         return this;
      }

   }

}
