/*
 * Binds the views of layout view_heat_alert_detail. inflate builds the layout unattached, adds it
 * to parent only when attachToParent is true, and passes it to bind. bind finds four required text
 * children by id in order and throws a NullPointerException naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;

/**
 * View binding of layout view_heat_alert_detail.
 */
public final class ViewHeatAlertDetailBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView linkText;

  private ViewHeatAlertDetailBinding(@NonNull ViewGroup rootView, @NonNull TextView titleText, @NonNull TextView notesText, @NonNull TextView headingText, @NonNull TextView linkText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.notesText = notesText;
    this.headingText = headingText;
    this.linkText = linkText;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeatAlertDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false gives the root parent's layout params without adding it. With
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.view_heat_alert_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeatAlertDetailBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id on the failed id, so the message below names that one
    // view. For example, a missing notesText is reported even when linkText is missing too.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.notesText;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.linkText;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      // The root is cast to ViewGroup, so any ViewGroup subclass will do as root, but a plain View
      // throws ClassCastException.
      return new ViewHeatAlertDetailBinding((ViewGroup) rootView, titleText, notesText, headingText, linkText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
