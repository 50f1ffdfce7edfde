/*
 * Gives typed access to a section widget made of a heading, an icon and a LinearLayout that holds
 * paragraphs, all under a LinearLayout root. inflate builds the view tree from the layout resource
 * and hands it to bind, which looks up the three children and throws if any is absent; getRoot
 * returns that root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.welveza.android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;

public final class GenericSectionBinding {
  private final LinearLayout rootView;

  public final TextView heading;

  public final AppCompatImageView icon;

  public final LinearLayout paragraphContainer;

  private GenericSectionBinding(LinearLayout rootView, TextView heading, AppCompatImageView icon,
      LinearLayout paragraphContainer) {
    this.rootView = rootView;
    this.heading = heading;
    this.icon = icon;
    this.paragraphContainer = paragraphContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static GenericSectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps the returned view
    // the inflated LinearLayout; attaching through inflate would return the parent instead, which
    // bind would then try to cast. parent may be null only when attachToParent is false, since
    // addView is called on it otherwise.
    View root = inflater.inflate(R.layout.widget_generic_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GenericSectionBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.widgetGenericSection_heading;
      TextView heading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.widgetGenericSection_icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.widgetGenericSection_paragraphContainer;
      LinearLayout paragraphContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (paragraphContainer == null) {
        break missingId;
      }

      // The root cast needs the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here, after all three children were found.
      return new GenericSectionBinding((LinearLayout) rootView, heading, icon, paragraphContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
