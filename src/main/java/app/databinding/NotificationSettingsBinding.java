package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.ui.widget.Toggle;

/**
 * Binds the settings screen under a ScrollView root: three toggles, their descriptions, two debug
 * text views and the location toggle container.
 */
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
   * There is no inflate here, so callers pass a root that is already inflated. bind either returns
   * with all eight fields non-null or throws.
   */
  public static NotificationSettingsBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each null lookup breaks to the throw with id still set, so the message names the first
    // missing view in this order.
    missingId: {
      id = R.GraphIds.notificationSettings_currentDescription;
      TextView currentDescription = (TextView) f1.a_2.a(rootView, id);
      if (currentDescription == null) {
        break missingId;
      }

      id = R.GraphIds.notificationSettings_currentToggle;
      Toggle currentToggle = (Toggle) f1.a_2.a(rootView, id);
      if (currentToggle == null) {
        break missingId;
      }

      // The debug views are required like the rest, so removing them from the layout makes bind
      // throw.
      id = R.GraphIds.notificationSettings_debugHomeTag;
      TextView debugHomeTag = (TextView) f1.a_2.a(rootView, id);
      if (debugHomeTag == null) {
        break missingId;
      }

      id = R.GraphIds.notificationSettings_debugLog;
      TextView debugLog = (TextView) f1.a_2.a(rootView, id);
      if (debugLog == null) {
        break missingId;
      }

      id = R.GraphIds.notificationSettings_homeDescription;
      TextView homeDescription = (TextView) f1.a_2.a(rootView, id);
      if (homeDescription == null) {
        break missingId;
      }

      id = R.GraphIds.notificationSettings_homeToggle;
      Toggle homeToggle = (Toggle) f1.a_2.a(rootView, id);
      if (homeToggle == null) {
        break missingId;
      }

      id = R.GraphIds.notificationSettings_locationToggles;
      LinearLayout locationToggles = (LinearLayout) f1.a_2.a(rootView, id);
      if (locationToggles == null) {
        break missingId;
      }

      id = R.GraphIds.notificationSettings_topLevelToggle;
      Toggle topLevelToggle = (Toggle) f1.a_2.a(rootView, id);
      if (topLevelToggle == null) {
        break missingId;
      }

      // The ScrollView cast runs last, so a missing child is reported before a wrong root type.
      return new NotificationSettingsBinding((ScrollView) rootView, currentDescription, currentToggle, debugHomeTag, debugLog, homeDescription, homeToggle, locationToggles, topLevelToggle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
