/*
 * Holds one day of a long-range forecast as an immutable value: start and issue times, a
 * temperature range, a summary, five icons, extra entries, a hazard, a heat alert and a source
 * string. DailyForecastBuilder collects the values through setters, and its build() returns a
 * DailyForecastParcel made from them. Only date and additional are required; both the setters and
 * build() reject a missing one, while every other field may stay null. equals, hashCode and
 * toString cover all fourteen fields, and equals reads the other side through the
 * LongRangeForecastDetail getters, so an object of a different class can match.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.ForecastAdditional;
import com.lanvolix.kryten.model.ForecastEntry;
import com.lanvolix.kryten.model.HazardInfo;
import com.lanvolix.kryten.model.WeatherIcon;

import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

abstract
class DailyForecast extends LongRangeForecastModule.LongRangeForecastDetail
{

   /**
    * Start of the forecast day, returned by getStart. Never null once constructed.
    */
   private final DateTime date;

   private final DateTime issuedAt;

   private final WeatherIcon dayForecastIcon;

   private final String forecastDescription;

   /**
    * min and max are boxed Integers, so an absent temperature stays null instead of turning into
    * 0.
    */
   private final Integer min;

   private final Integer max;

   private final WeatherIcon overnightForecastIcon;

   private final WeatherIcon morningForecastIcon;

   private final WeatherIcon afternoonForecastIcon;

   private final WeatherIcon eveningForecastIcon;

   /**
    * Never null, though it may be empty. equals and hashCode call methods on it without a null
    * check.
    */
   private final List<ForecastAdditional> additional;

   private final HazardInfo hazardInfo;

   private final ForecastEntry heatAlert;

   private final String source;

   DailyForecast(
      DateTime date,
      DateTime issuedAt,
      WeatherIcon dayForecastIcon,
      String forecastDescription,
      Integer min,
      Integer max,
      WeatherIcon overnightForecastIcon,
      WeatherIcon morningForecastIcon,
      WeatherIcon afternoonForecastIcon,
      WeatherIcon eveningForecastIcon,
      List<ForecastAdditional> additional,
      HazardInfo hazardInfo,
      ForecastEntry heatAlert,
      String source)
   {
      // requireNonNull throws a NullPointerException naming the field, so a missing date or
      // additional fails here at construction and not later inside equals or hashCode, which use
      // both fields directly.
      this.date = Objects.requireNonNull(date, "Null date");
      this.issuedAt = issuedAt;
      this.dayForecastIcon = dayForecastIcon;
      this.forecastDescription = forecastDescription;
      this.min = min;
      this.max = max;
      this.overnightForecastIcon = overnightForecastIcon;
      this.morningForecastIcon = morningForecastIcon;
      this.afternoonForecastIcon = afternoonForecastIcon;
      this.eveningForecastIcon = eveningForecastIcon;
      this.additional = Objects.requireNonNull(additional, "Null additional");
      this.hazardInfo = hazardInfo;
      this.heatAlert = heatAlert;
      this.source = source;
   }

   @Override
   public boolean equals(Object o)
   {
      if(o == this) {
         return true;
      }
      // Matches any LongRangeForecastDetail through its getters. Each field is compared with the
      // getter that returns it, for example date with getStart, min with getMinTemp, max with
      // getMaxTemp and heatAlert with getHeatAlert. A change to one of these pairs must also be made in the
      // getter, equals, hashCode and the builder setter.
      if(o instanceof LongRangeForecastModule.LongRangeForecastDetail) {
         LongRangeForecastModule.LongRangeForecastDetail that = (LongRangeForecastModule.LongRangeForecastDetail)o;
         // Each nullable field uses the pattern a == null ? b == null : a.equals(b), so two nulls
         // match and a null never matches a value. date and additional skip this pattern because
         // the constructor guarantees they are non-null. && short-circuits, so the first field
         // that differs ends the comparison.
         return this.date.equals(that.getStart())
                 && (this.issuedAt == null ? that.getIssuedAt() == null : this.issuedAt.equals(that.getIssuedAt()))
                 && (this.dayForecastIcon == null ? that.getDayIcon() == null : this.dayForecastIcon.equals(that.getDayIcon()))
                 && (this.forecastDescription == null ? that.getSummary() == null : this.forecastDescription.equals(that.getSummary()))
                 && (this.min == null ? that.getMinTemp() == null : this.min.equals(that.getMinTemp()))
                 && (this.max == null ? that.getMaxTemp() == null : this.max.equals(that.getMaxTemp()))
                 && (this.overnightForecastIcon == null ? that.getOvernightIcon() == null : this.overnightForecastIcon.equals(that.getOvernightIcon()))
                 && (this.morningForecastIcon == null ? that.getMorningIcon() == null : this.morningForecastIcon.equals(that.getMorningIcon()))
                 && (this.afternoonForecastIcon == null ? that.getAfternoonIcon() == null : this.afternoonForecastIcon.equals(that.getAfternoonIcon()))
                 && (this.eveningForecastIcon == null ? that.getEveningIcon() == null : this.eveningForecastIcon.equals(that.getEveningIcon()))
                 && this.additional.equals(that.getAdditional())
                 && (this.hazardInfo == null ? that.getHazard() == null : this.hazardInfo.equals(that.getHazard()))
                 && (this.heatAlert == null ? that.getHeatAlert() == null : this.heatAlert.equals(that.getHeatAlert()))
                 && (this.source == null ? that.getSource() == null : this.source.equals(that.getSource()));
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      // Starts at 1. For each field in declaration order it multiplies by 1000003 and XORs in that
      // field's hash, and a null field adds 0. int overflow simply wraps. Reordering the steps
      // changes every result. A field added to equals must also be added here, because equal
      // objects must hash alike, and that rule also holds for any other LongRangeForecastDetail
      // that can equal this one.
      int h$ = 1;
      h$ *= 1000003;
      h$ ^= date.hashCode();
      h$ *= 1000003;
      h$ ^= (issuedAt == null) ? 0 : issuedAt.hashCode();
      h$ *= 1000003;
      h$ ^= (dayForecastIcon == null) ? 0 : dayForecastIcon.hashCode();
      h$ *= 1000003;
      h$ ^= (forecastDescription == null) ? 0 : forecastDescription.hashCode();
      h$ *= 1000003;
      h$ ^= (min == null) ? 0 : min.hashCode();
      h$ *= 1000003;
      h$ ^= (max == null) ? 0 : max.hashCode();
      h$ *= 1000003;
      h$ ^= (overnightForecastIcon == null) ? 0 : overnightForecastIcon.hashCode();
      h$ *= 1000003;
      h$ ^= (morningForecastIcon == null) ? 0 : morningForecastIcon.hashCode();
      h$ *= 1000003;
      h$ ^= (afternoonForecastIcon == null) ? 0 : afternoonForecastIcon.hashCode();
      h$ *= 1000003;
      h$ ^= (eveningForecastIcon == null) ? 0 : eveningForecastIcon.hashCode();
      h$ *= 1000003;
      h$ ^= additional.hashCode();
      h$ *= 1000003;
      h$ ^= (hazardInfo == null) ? 0 : hazardInfo.hashCode();
      h$ *= 1000003;
      h$ ^= (heatAlert == null) ? 0 : heatAlert.hashCode();
      h$ *= 1000003;
      h$ ^= (source == null) ? 0 : source.hashCode();
      return h$;
   }

   @Override
   public List<ForecastAdditional> getAdditional()
   {
      return additional;
   }

   @Override
   public WeatherIcon getAfternoonIcon()
   {
      return afternoonForecastIcon;
   }

   /**
    * The getter names come from LongRangeForecastDetail while the fields keep their own names, so
    * getStart returns date and getSummary returns forecastDescription.
    */
   @Override
   public DateTime getStart()
   {
      return date;
   }

   @Override
   public WeatherIcon getDayIcon()
   {
      return dayForecastIcon;
   }

   @Override
   public WeatherIcon getEveningIcon()
   {
      return eveningForecastIcon;
   }

   @Override
   public String getSummary()
   {
      return forecastDescription;
   }

   @Override
   public HazardInfo getHazard()
   {
      return hazardInfo;
   }

   @Override
   public ForecastEntry getHeatAlert()
   {
      return heatAlert;
   }

   @Override
   public DateTime getIssuedAt()
   {
      return issuedAt;
   }

   /**
    * Returns the boxed value, which may be null. Callers must check it before unboxing it to an
    * int.
    */
   @Override
   public Integer getMaxTemp()
   {
      return max;
   }

   @Override
   public Integer getMinTemp()
   {
      return min;
   }

   @Override
   public WeatherIcon getMorningIcon()
   {
      return morningForecastIcon;
   }

   @Override
   public WeatherIcon getOvernightIcon()
   {
      return overnightForecastIcon;
   }

   @Override
   public String toString()
   {
      // Labels use the field names rather than the getter names, so the value of getStart prints
      // as date= and the value of getSummary prints as forecastDescription=.
      return "DailyForecast{"
             + "date=" + date
             + ", issuedAt=" + issuedAt
             + ", dayForecastIcon=" + dayForecastIcon
             + ", forecastDescription=" + forecastDescription
             + ", min=" + min
             + ", max=" + max
             + ", overnightForecastIcon=" + overnightForecastIcon
             + ", morningForecastIcon=" + morningForecastIcon
             + ", afternoonForecastIcon=" + afternoonForecastIcon
             + ", eveningForecastIcon=" + eveningForecastIcon
             + ", additional=" + additional
             + ", hazardInfo=" + hazardInfo
             + ", heatAlert=" + heatAlert
             + ", source=" + source
             + "}";
   }

   @Override
   public String getSource()
   {
      return source;
   }

   /**
    * The builder fields mirror the value's fields, and each setter stores into the field its
    * getter later returns. For example, setMaxTemp stores into max and setOvernightIcon stores into
    * overnightForecastIcon.
    */
   static
   class DailyForecastBuilder extends LongRangeForecastModule.LongRangeForecastDetail.Builder
   {

      /**
       * All fields start null. build() checks only date and additional, so any other field left
       * unset reaches the value as null.
       */
      private DateTime date;
      private DateTime issuedAt;
      private WeatherIcon dayForecastIcon;
      private String forecastDescription;
      private Integer min;
      private Integer max;
      private WeatherIcon overnightForecastIcon;
      private WeatherIcon morningForecastIcon;
      private WeatherIcon afternoonForecastIcon;
      private WeatherIcon eveningForecastIcon;
      private List<ForecastAdditional> additional;
      private HazardInfo hazardInfo;
      private ForecastEntry heatAlert;
      private String source;

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail build()
      {
         // Collects every missing name before throwing, so one message lists all of them. With
         // neither field set it reads Missing required properties: date additional.
         if(date == null || additional == null) {
            StringBuilder missing = new StringBuilder();
            if(date == null) {
               missing.append(" date");
            }
            if(additional == null) {
               missing.append(" additional");
            }
            throw new IllegalStateException("Missing required properties:" + missing);
         }
         // The arguments must line up with the parameter list they are passed to. Several
         // neighbours share a type (five WeatherIcon, two Integer, two DateTime), so a swap would
         // still compile and quietly move values.
         return new DailyForecastParcel(
                 date,
                 issuedAt,
                 dayForecastIcon,
                 forecastDescription,
                 min,
                 max,
                 overnightForecastIcon,
                 morningForecastIcon,
                 afternoonForecastIcon,
                 eveningForecastIcon,
                 additional,
                 hazardInfo,
                 heatAlert,
                 source);
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setAdditional(
         List<ForecastAdditional> additional)
      {
         // Rejects null at the call site, so the error points at the caller that passed it. A
         // builder that never calls this setter still fails later in build().
         this.additional = Objects.requireNonNull(additional, "Null additional");
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setStart(DateTime start)
      {
         // setStart writes into date, and a null start throws here with the message Null date.
         this.date = Objects.requireNonNull(start, "Null date");
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setAfternoonIcon(WeatherIcon afternoonIcon)
      {
         // The setters from here on accept null without a check. Passing null clears a value set
         // earlier, and the last call wins.
         this.afternoonForecastIcon = afternoonIcon;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setDayIcon(WeatherIcon dayIcon)
      {
         this.dayForecastIcon = dayIcon;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setEveningIcon(WeatherIcon eveningIcon)
      {
         this.eveningForecastIcon = eveningIcon;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setSummary(String summary)
      {
         this.forecastDescription = summary;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setHazard(HazardInfo hazard)
      {
         this.hazardInfo = hazard;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setHeatAlert(ForecastEntry heatAlert)
      {
         this.heatAlert = heatAlert;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setIssuedAt(DateTime issuedAt)
      {
         this.issuedAt = issuedAt;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setMaxTemp(Integer maxTemp)
      {
         // setMaxTemp and setMinTemp store the values as given, with no range check between them.
         this.max = maxTemp;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setMinTemp(Integer minTemp)
      {
         this.min = minTemp;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setMorningIcon(WeatherIcon morningIcon)
      {
         this.morningForecastIcon = morningIcon;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setOvernightIcon(WeatherIcon overnightIcon)
      {
         this.overnightForecastIcon = overnightIcon;
         return this;
      }

      @Override
      public LongRangeForecastModule.LongRangeForecastDetail.Builder setSource(String source)
      {
         this.source = source;
         return this;
      }

   }

}
