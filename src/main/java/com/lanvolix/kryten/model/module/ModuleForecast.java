/*
 * Holds the payload of a forty-eight-hour forecast module: a title kept in the disclaimer field,
 * three optional sponsor values, the list of hourly points and a RefreshInterval.
 * ModuleForecastBuilder gathers these values, and its build() returns a ModuleForecastParcel once
 * the hour list and the interval are set. The other four values may stay null. equals and hashCode
 * cover all six fields, and equals reads the other object through the FortyEightHourlyData
 * getters.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.service.broker.RefreshInterval;

import java.util.List;
import java.util.Objects;

abstract
class ModuleForecast extends FortyEightHourlyModule.FortyEightHourlyData
{

   private final String disclaimer;
   /**
    * Boxed, so a flag that was never set stays null instead of reading as false. equals and
    * hashCode treat null as a value of its own.
    */
   private final Boolean sponsorEnabled;
   private final String sponsorImageUrl;
   private final String sponsorDestinationUrl;

   /**
    * Never null after construction, though it may be empty. equals uses List.equals, so the order
    * of the hours and each HourlyForecast's equals decide the result.
    */
   private final List<FortyEightHourlyModule.HourlyForecast> hourlyData;

   private final RefreshInterval dataInterval;

   ModuleForecast(
      String disclaimer,
      Boolean sponsorEnabled,
      String sponsorImageUrl,
      String sponsorDestinationUrl,
      List<FortyEightHourlyModule.HourlyForecast> hourlyData,
      RefreshInterval dataInterval)
   {
      this.disclaimer = disclaimer;
      this.sponsorEnabled = sponsorEnabled;
      this.sponsorImageUrl = sponsorImageUrl;
      this.sponsorDestinationUrl = sponsorDestinationUrl;
      // Only these two fields are checked here, the same two the builder requires. equals and
      // hashCode use both without a null test.
      this.hourlyData = Objects.requireNonNull(hourlyData, "Null hourlyData");
      this.dataInterval = Objects.requireNonNull(dataInterval, "Null dataInterval");
   }

   @Override
   public boolean equals(Object o)
   {
      if(o == this) {
         return true;
      }
      // Matches any FortyEightHourlyData through its getters, not only this class. Each field is
      // compared with the getter that returns it, for example disclaimer with getTitle and
      // sponsorImageUrl with getSponsorImageUrl. A change to one of these pairs must also be made in the
      // getter, equals, hashCode and the builder setter.
      if(o instanceof FortyEightHourlyModule.FortyEightHourlyData) {
         FortyEightHourlyModule.FortyEightHourlyData that = (FortyEightHourlyModule.FortyEightHourlyData)o;
         // Optional fields are compared so that null matches only null. The two required fields
         // are compared directly.
         return (this.disclaimer == null ? that.getTitle() == null : this.disclaimer.equals(that.getTitle()))
                 && (this.sponsorEnabled == null ? that.getSponsorEnabled() == null : this.sponsorEnabled.equals(that.getSponsorEnabled()))
                 && (this.sponsorImageUrl == null ? that.getSponsorImageUrl() == null : this.sponsorImageUrl.equals(that.getSponsorImageUrl()))
                 && (this.sponsorDestinationUrl == null ? that.getSponsorDestinationUrl() == null : this.sponsorDestinationUrl.equals(that.getSponsorDestinationUrl()))
                 && this.hourlyData.equals(that.getHours())
                 && this.dataInterval.equals(that.getDataInterval());
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      // Each field, in declaration order, is multiplied in by 1000003 and then XORed in, and null
      // counts as 0. With all four optional fields null, h equals 1000003 to the fifth power,
      // wrapped to 32 bits, just before hourlyData's hash is XORed in.
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= (disclaimer == null) ? 0 : disclaimer.hashCode();
      h$ *= 1000003;
      h$ ^= (sponsorEnabled == null) ? 0 : sponsorEnabled.hashCode();
      h$ *= 1000003;
      h$ ^= (sponsorImageUrl == null) ? 0 : sponsorImageUrl.hashCode();
      h$ *= 1000003;
      h$ ^= (sponsorDestinationUrl == null) ? 0 : sponsorDestinationUrl.hashCode();
      h$ *= 1000003;
      h$ ^= hourlyData.hashCode();
      h$ *= 1000003;
      h$ ^= dataInterval.hashCode();
      return h$;
   }

   @Override
   public RefreshInterval getDataInterval()
   {
      return dataInterval;
   }

   /**
    * The getter and setTitle use the disclaimer field, so search for both names when tracing the
    * title.
    */
   @Override
   public String getTitle()
   {
      return disclaimer;
   }

   @Override
   public List<FortyEightHourlyModule.HourlyForecast> getHours()
   {
      return hourlyData;
   }

   @Override
   public String getSponsorDestinationUrl()
   {
      return sponsorDestinationUrl;
   }

   @Override
   public Boolean getSponsorEnabled()
   {
      return sponsorEnabled;
   }

   @Override
   public String getSponsorImageUrl()
   {
      return sponsorImageUrl;
   }

   @Override
   public String toString()
   {
      return "Data{"
             + "disclaimer=" + disclaimer
             + ", sponsorEnabled=" + sponsorEnabled
             + ", sponsorImageUrl=" + sponsorImageUrl
             + ", sponsorDestinationUrl=" + sponsorDestinationUrl
             + ", hourlyData=" + hourlyData
             + ", dataInterval=" + dataInterval
             + "}";
   }

   static
   class ModuleForecastBuilder extends FortyEightHourlyModule.FortyEightHourlyData.Builder
   {

      /**
       * All fields start null, and build() checks only hourlyData and dataInterval.
       */
      private String disclaimer;
      private Boolean sponsorEnabled;
      private String sponsorImageUrl;
      private String sponsorDestinationUrl;
      private List<FortyEightHourlyModule.HourlyForecast> hourlyData;
      private RefreshInterval dataInterval;

      @Override
      public FortyEightHourlyModule.FortyEightHourlyData build()
      {
         // Lists every missing name. With neither field set the message is Missing required
         // properties: hourlyData dataInterval.
         if(hourlyData == null || dataInterval == null) {
            StringBuilder missing = new StringBuilder();
            if(hourlyData == null) {
               missing.append(" hourlyData");
            }
            if(dataInterval == null) {
               missing.append(" dataInterval");
            }
            throw new IllegalStateException("Missing required properties:" + missing);
         }
         // The first four arguments are nullable and three of them are Strings, so their order
         // must match the parameter list exactly. Swapping the two URLs would still compile.
         return new ModuleForecastParcel(
                 disclaimer,
                 sponsorEnabled,
                 sponsorImageUrl,
                 sponsorDestinationUrl,
                 hourlyData,
                 dataInterval);
      }

      @Override
      public FortyEightHourlyModule.FortyEightHourlyData.Builder setDataInterval(
         RefreshInterval dataInterval)
      {
         // Rejects null here with the same message the constructor uses, so the failure points at
         // the caller.
         this.dataInterval = Objects.requireNonNull(dataInterval, "Null dataInterval");
         return this;
      }

      @Override
      public FortyEightHourlyModule.FortyEightHourlyData.Builder setHours(
         List<FortyEightHourlyModule.HourlyForecast> hourlyData)
      {
         this.hourlyData = Objects.requireNonNull(hourlyData, "Null hourlyData");
         return this;
      }

      @Override
      public FortyEightHourlyModule.FortyEightHourlyData.Builder setTitle(String title)
      {
         // This setter and the sponsor setters accept null, which resets the value.
         this.disclaimer = title;
         return this;
      }

      @Override
      public FortyEightHourlyModule.FortyEightHourlyData.Builder setSponsorDestinationUrl(String sponsorDestinationUrl)
      {
         this.sponsorDestinationUrl = sponsorDestinationUrl;
         return this;
      }

      @Override
      public FortyEightHourlyModule.FortyEightHourlyData.Builder setSponsorEnabled(Boolean sponsorEnabled)
      {
         this.sponsorEnabled = sponsorEnabled;
         return this;
      }

      @Override
      public FortyEightHourlyModule.FortyEightHourlyData.Builder setSponsorImageUrl(String sponsorImageUrl)
      {
         this.sponsorImageUrl = sponsorImageUrl;
         return this;
      }

   }

}
