package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.Wind;

import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Immutable hourly forecast point. forecastDate and windInfo are never null; rainFall and temp may
 * be null.
 */
abstract
class ForecastSegment extends FortyEightHourlyModule.HourlyForecast
{

   private final boolean observed;

   private final DateTime forecastDate;

   private final Double rainFall;

   private final Double temp;

   private final Wind windInfo;

   @SymbolType
   private final int dayNightCycleState;

   ForecastSegment(
      boolean observed,
      DateTime forecastDate,
      Double rainFall,
      Double temp,
      Wind windInfo,
      @SymbolType int dayNightCycleState)
   {
      this.observed = observed;
      this.forecastDate = Objects.requireNonNull(forecastDate, "Null forecastDate");
      this.rainFall = rainFall;
      this.temp = temp;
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
      // that returns it, for example observed with isDaytime, rainFall with getTemperature and
      // temp with getPrecipitation.
      if(o instanceof FortyEightHourlyModule.HourlyForecast) {
         FortyEightHourlyModule.HourlyForecast that = (FortyEightHourlyModule.HourlyForecast)o;
         return (this.observed == that.isDaytime())
                 && this.forecastDate.equals(that.getTime())
                 && (this.rainFall == null ? that.getTemperature() == null : this.rainFall.equals(that.getTemperature()))
                 && (this.temp == null ? that.getPrecipitation() == null : this.temp.equals(that.getPrecipitation()))
                 && this.windInfo.equals(that.getWind())
                 && this.dayNightCycleState == that.getSymbol();
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      int h$ = 1;
      h$ *= 1000003;
      // 1231 and 1237 are the values Boolean.hashCode gives for true and false. The int symbol is
      // XORed in directly.
      h$ ^= observed ? 1231 : 1237;
      h$ *= 1000003;
      h$ ^= forecastDate.hashCode();
      h$ *= 1000003;
      h$ ^= (rainFall == null) ? 0 : rainFall.hashCode();
      h$ *= 1000003;
      h$ ^= (temp == null) ? 0 : temp.hashCode();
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
      return observed;
   }

   @Override
   public Double getTemperature()
   {
      return rainFall;
   }

   @Override
   public Double getPrecipitation()
   {
      return temp;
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
             + "isObserved=" + observed
             + ", forecastDate=" + forecastDate
             + ", rainFall=" + rainFall
             + ", temp=" + temp
             + ", windInfo=" + windInfo
             + ", dayNightCycleState=" + dayNightCycleState
             + "}";
   }

   static
   class ForecastSegmentBuilder extends FortyEightHourlyModule.HourlyForecast.Builder
   {

      /**
       * Boxed types let build() tell "never set" apart from false or 0. That is why observed and
       * dayNightCycleState count as required here even though the value class stores them as
       * primitives.
       */
      private Boolean observed;
      private DateTime forecastDate;
      private Double rainFall;
      private Double temp;
      private Wind windInfo;
      private Integer dayNightCycleState;

      @Override
      public FortyEightHourlyModule.HourlyForecast build()
      {
         // Lists every missing property. For example, if only time and wind were set the message
         // ends with " isObserved dayNightCycleState".
         if(observed == null || forecastDate == null || windInfo == null || dayNightCycleState == null) {
            StringBuilder missing = new StringBuilder();
            if(observed == null) {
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
         // The null check above ensures that unboxing observed and dayNightCycleState here cannot
         // throw. rainFall and temp are both Double, so swapping them would still compile but
         // would move the values.
         return new ForecastPointParcel(
                 observed,
                 forecastDate,
                 rainFall,
                 temp,
                 windInfo,
                 dayNightCycleState);
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setTime(DateTime time)
      {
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
         this.dayNightCycleState = symbol;
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setDaytime(boolean isDaytime)
      {
         this.observed = isDaytime;
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setTemperature(Double temperature)
      {
         this.rainFall = temperature;
         return this;
      }

      @Override
      public FortyEightHourlyModule.HourlyForecast.Builder setPrecipitation(Double precipitation)
      {
         this.temp = precipitation;
         return this;
      }

   }

}
