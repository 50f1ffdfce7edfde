/*
 * Binds a scrolling notification settings screen: a top-level toggle, a container of location
 * toggles, current and home toggles each with a description, and two debug text views. bind is the
 * only factory: it expects a view already inflated with a ScrollView root, checks eight children
 * in a fixed order and throws a NullPointerException naming the first one that is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welveza.android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.Toggle;

public final class NotificationSettingsBinding {
  private final ScrollView rootView;

  public final TextView currentDescription;

  public final Toggle currentToggle;

  public final TextView debugHomeTag;

  public final TextView debugLog;

  public final TextView homeDescription;

  public final Toggle homeToggle;

  public final LinearLayout locationToggles;

  public final Toggle topLevelToggle;

  private NotificationSettingsBinding(ScrollView rootView, TextView currentDescription,
      Toggle currentToggle, TextView debugHomeTag, TextView debugLog, TextView homeDescription,
      Toggle homeToggle, LinearLayout locationToggles, Toggle topLevelToggle) {
    this.rootView = rootView;
    this.currentDescription = currentDescription;
    this.currentToggle = currentToggle;
    this.debugHomeTag = debugHomeTag;
    this.debugLog = debugLog;
    this.homeDescription = homeDescription;
    this.homeToggle = homeToggle;
    this.locationToggles = locationToggles;
    this.topLevelToggle = topLevelToggle;
  }

  /**
   * Nothing here inflates; the caller must supply a root that already holds every ID. The debug
   * views are as required as the others, so a layout that leaves them out fails to bind.
   */
  public static NotificationSettingsBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.notificationSettings_currentDescription;
      TextView currentDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentDescription == null) {
        break missingId;
      }

      id = R.id.notificationSettings_currentToggle;
      Toggle currentToggle = (Toggle) ViewBindings.findChildViewById(rootView, id);
      if (currentToggle == null) {
        break missingId;
      }

      id = R.id.notificationSettings_debugHomeTag;
      TextView debugHomeTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (debugHomeTag == null) {
        break missingId;
      }

      id = R.id.notificationSettings_debugLog;
      TextView debugLog = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (debugLog == null) {
        break missingId;
      }

      id = R.id.notificationSettings_homeDescription;
      TextView homeDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (homeDescription == null) {
        break missingId;
      }

      id = R.id.notificationSettings_homeToggle;
      Toggle homeToggle = (Toggle) ViewBindings.findChildViewById(rootView, id);
      if (homeToggle == null) {
        break missingId;
      }

      // locationToggles is only looked up as a LinearLayout; the home and current toggles are
      // found by their own IDs anywhere under the root, whether or not they sit inside this
      // container.
      id = R.id.notificationSettings_locationToggles;
      LinearLayout locationToggles = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (locationToggles == null) {
        break missingId;
      }

      id = R.id.notificationSettings_topLevelToggle;
      Toggle topLevelToggle = (Toggle) ViewBindings.findChildViewById(rootView, id);
      if (topLevelToggle == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all eight lookups succeed, so a missing child is
      // reported before a wrong root type would be.
      return new NotificationSettingsBinding((ScrollView) rootView, currentDescription, currentToggle, debugHomeTag, debugLog, homeDescription, homeToggle, locationToggles, topLevelToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
