/*
 * Binds the views of layout widget_severe_warning_detail. inflate builds the layout without
 * attaching it, adds it to parent only when attachToParent is true, and hands it to bind. bind
 * looks up six required children by id, one after another, and builds the binding only when all
 * six are found. The first one missing ends the lookup with a NullPointerException naming its
 * resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

/**
 * View binding of layout widget_severe_warning_detail.
 */
public final class SevereWarningDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView severeWeatherTitle;

  @NonNull
  public final TextView severeWeatherDetailSummary;

  @NonNull
  public final LinearLayout severeWeatherDetailLayout;

  @NonNull
  public final TextView severeWeatherDetailMarkdown;

  @NonNull
  public final Button severeWeatherDetailToggle;

  @NonNull
  public final Button severeWeatherDetailShare;

  private SevereWarningDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView severeWeatherTitle, @NonNull TextView severeWeatherDetailSummary, @NonNull LinearLayout severeWeatherDetailLayout, @NonNull TextView severeWeatherDetailMarkdown, @NonNull Button severeWeatherDetailToggle, @NonNull Button severeWeatherDetailShare) {
    this.rootView = rootView;
    this.severeWeatherTitle = severeWeatherTitle;
    this.severeWeatherDetailSummary = severeWeatherDetailSummary;
    this.severeWeatherDetailLayout = severeWeatherDetailLayout;
    this.severeWeatherDetailMarkdown = severeWeatherDetailMarkdown;
    this.severeWeatherDetailToggle = severeWeatherDetailToggle;
    this.severeWeatherDetailShare = severeWeatherDetailShare;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SevereWarningDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply the root's layout params without adding it. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.widget_severe_warning_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SevereWarningDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails breaks out of this block with id left on that failed id and falls to
    // the throw below. The return inside runs only when all six are found.
    missingId: {
      id = R.id.severeWeatherTitle;
      TextView severeWeatherTitle = ViewBindings.findChildViewById(rootView, id);
      if (severeWeatherTitle == null) {
        break missingId;
      }

      // Several ids keep an underscore, as in severeWeatherDetail_summary, while their fields drop
      // it, so a search by field name does not find the id.
      id = R.id.severeWeatherDetail_summary;
      TextView severeWeatherDetailSummary = ViewBindings.findChildViewById(rootView, id);
      if (severeWeatherDetailSummary == null) {
        break missingId;
      }

      id = R.id.severeWeatherDetail_layout;
      LinearLayout severeWeatherDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (severeWeatherDetailLayout == null) {
        break missingId;
      }

      id = R.id.severeWeatherDetail_markdown;
      TextView severeWeatherDetailMarkdown = ViewBindings.findChildViewById(rootView, id);
      if (severeWeatherDetailMarkdown == null) {
        break missingId;
      }

      id = R.id.severeWeatherDetail_toggle;
      Button severeWeatherDetailToggle = ViewBindings.findChildViewById(rootView, id);
      if (severeWeatherDetailToggle == null) {
        break missingId;
      }

      id = R.id.severeWeatherDetail_share;
      Button severeWeatherDetailShare = ViewBindings.findChildViewById(rootView, id);
      if (severeWeatherDetailShare == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind throws ClassCastException when given any other
      // root type.
      return new SevereWarningDetailBinding((LinearLayout) rootView, severeWeatherTitle, severeWeatherDetailSummary, severeWeatherDetailLayout, severeWeatherDetailMarkdown, severeWeatherDetailToggle, severeWeatherDetailShare);
    }
    // getResourceName gives the failed id's package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
