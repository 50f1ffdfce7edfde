/*
 * Binds the daily forecast view tree: weekday, high and low temperatures, description, issued-at
 * text, hazard and heat-alert summaries, four part-of-day breakdown items plus a day icon item,
 * and a detail block with a recycler and a dotted line view. Unlike the other holders here,
 * inflate places the layout directly into the caller's parent and then binds that parent, so the
 * root field is the parent ViewGroup and not a view returned by the inflater. bind checks
 * seventeen children in a fixed order and throws on the first one not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welveza.android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.common.recycler.UntouchableRecyclerView;
import com.lanvolix.kryten.ui.module.graph.common.CurrentTimeIndicatorLineView;
import com.lanvolix.kryten.ui.module.hazards.HazardSummaryView;
import com.lanvolix.kryten.ui.module.heat_alert.HeatAlertSummaryView;
import com.lanvolix.kryten.ui.widget.AutoHideTextView;
import com.lanvolix.kryten.ui.widget.DayBreakdownItem;

import java.util.Objects;

public final class LongRangeForecastBinding {
  /**
   * Declared as a plain View because bind accepts any root and does no cast; after inflate it is
   * the parent that was passed in.
   */
  private final View rootView;

  public final DayBreakdownItem afternoon;

  public final DayBreakdownItem dayIcon;

  public final AutoHideTextView description;

  public final UntouchableRecyclerView additional;

  public final CurrentTimeIndicatorLineView partDayDottedLine;

  public final DayBreakdownItem evening;

  public final HazardSummaryView hazards;

  public final HeatAlertSummaryView heatAlert;

  public final LinearLayout highLowTemps;

  public final TextView highTemp;

  public final TextView issuedAt;

  public final TextView lowTemp;

  public final DayBreakdownItem morning;

  public final DayBreakdownItem overnight;

  public final LinearLayout partDayDetails;

  public final View partDayDetailsDivider;

  public final TextView weekday;

  private LongRangeForecastBinding(View rootView, DayBreakdownItem afternoon,
      DayBreakdownItem dayIcon, AutoHideTextView description, UntouchableRecyclerView additional,
      CurrentTimeIndicatorLineView partDayDottedLine, DayBreakdownItem evening,
      HazardSummaryView hazards, HeatAlertSummaryView heatAlert, LinearLayout highLowTemps,
      TextView highTemp, TextView issuedAt, TextView lowTemp, DayBreakdownItem morning,
      DayBreakdownItem overnight, LinearLayout partDayDetails, View partDayDetailsDivider,
      TextView weekday) {
    this.rootView = rootView;
    this.afternoon = afternoon;
    this.dayIcon = dayIcon;
    this.description = description;
    this.additional = additional;
    this.partDayDottedLine = partDayDottedLine;
    this.evening = evening;
    this.hazards = hazards;
    this.heatAlert = heatAlert;
    this.highLowTemps = highLowTemps;
    this.highTemp = highTemp;
    this.issuedAt = issuedAt;
    this.lowTemp = lowTemp;
    this.morning = morning;
    this.overnight = overnight;
    this.partDayDetails = partDayDetails;
    this.partDayDetailsDivider = partDayDetailsDivider;
    this.weekday = weekday;
  }

  /**
   * The two-argument inflate attaches the layout's views to parent, and bind then searches parent
   * itself, so every ID is looked for across the whole parent, including any views that were
   * already in it before this call.
   */
  public static LongRangeForecastBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Fails at once with a message naming the parameter, instead of failing later inside bind when
    // it is handed a null root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.widget_daily_forecast, parent);
    return bind(parent);
  }

  /**
   * Does no cast on rootView, so it works with any container, including the parent used by
   * inflate.
   */
  public static LongRangeForecastBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.longRangeForecast_afternoon;
      DayBreakdownItem afternoon = (DayBreakdownItem) ViewBindings.findChildViewById(rootView, id);
      if (afternoon == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_dayIcon;
      DayBreakdownItem dayIcon = (DayBreakdownItem) ViewBindings.findChildViewById(rootView, id);
      if (dayIcon == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_description;
      AutoHideTextView description = (AutoHideTextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The two detail views carry a separate ID prefix but are just as required; a layout without
      // them fails here even when every other child exists.
      id = R.id.longRangeForecastDetails_additional;
      UntouchableRecyclerView additional = (UntouchableRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (additional == null) {
        break missingId;
      }

      id = R.id.longRangeForecastDetails_partDayDottedLine;
      CurrentTimeIndicatorLineView partDayDottedLine = (CurrentTimeIndicatorLineView) ViewBindings.findChildViewById(rootView, id);
      if (partDayDottedLine == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_evening;
      DayBreakdownItem evening = (DayBreakdownItem) ViewBindings.findChildViewById(rootView, id);
      if (evening == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_hazards;
      HazardSummaryView hazards = (HazardSummaryView) ViewBindings.findChildViewById(rootView, id);
      if (hazards == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_heatAlert;
      HeatAlertSummaryView heatAlert = (HeatAlertSummaryView) ViewBindings.findChildViewById(rootView, id);
      if (heatAlert == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_highLowTemps;
      LinearLayout highLowTemps = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (highLowTemps == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_highTemp;
      TextView highTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (highTemp == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_issuedAt;
      TextView issuedAt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (issuedAt == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_lowTemp;
      TextView lowTemp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lowTemp == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_morning;
      DayBreakdownItem morning = (DayBreakdownItem) ViewBindings.findChildViewById(rootView, id);
      if (morning == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_overnight;
      DayBreakdownItem overnight = (DayBreakdownItem) ViewBindings.findChildViewById(rootView, id);
      if (overnight == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_partDayDetails;
      LinearLayout partDayDetails = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (partDayDetails == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_partDayDetailsDivider;
      // Kept as a plain View with no cast, so a view of any type with this ID is accepted.
      View partDayDetailsDivider = ViewBindings.findChildViewById(rootView, id);
      if (partDayDetailsDivider == null) {
        break missingId;
      }

      id = R.id.longRangeForecast_weekday;
      TextView weekday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (weekday == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; several parameters share a
      // type (five DayBreakdownItem, four TextView, two LinearLayout), so a swap would still
      // compile and quietly bind the wrong view to a field.
      return new LongRangeForecastBinding(rootView, afternoon, dayIcon, description, additional, partDayDottedLine, evening, hazards, heatAlert, highLowTemps, highTemp, issuedAt, lowTemp, morning, overnight, partDayDetails, partDayDetailsDivider, weekday);
    }
    // Example: if hazards is missing, id still holds R.id.longRangeForecast_hazards, so the
    // message ends with that entry's resource name, and none of the children after it are looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
