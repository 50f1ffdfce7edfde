/*
 * Binds the ad banner layout's two required child views, a text label and an image, into one
 * object. inflate merges the layout straight into the given parent and hands that parent to bind.
 * bind looks up each id in turn and throws, naming the first id that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvolix.kryten.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding provides references to the views of a layout.
 */
public final class AdBannerBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView adLabel;

  @NonNull
  public final ImageView loadingIndicator;

  /**
   * Reached only from bind after both lookups succeeded, so neither field is ever null.
   */
  private AdBannerBinding(@NonNull View rootView, @NonNull TextView adLabel,
      @NonNull ImageView loadingIndicator) {
    this.rootView = rootView;
    this.adLabel = adLabel;
    this.loadingIndicator = loadingIndicator;
  }

  @NonNull
  public static AdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, because the layout's views are added to parent and
    // parent is then the root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the inflated views as children of parent, so parent itself
    // becomes the binding's root.
    inflater.inflate(R.layout.widget_ad_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static AdBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id it searched for, so
    // the error below names that view.
    missingId: {
      id = R.id.adBanner_adLabel;
      TextView adLabel = ViewBindings.findChildViewById(rootView, id);
      if (adLabel == null) {
        break missingId;
      }

      id = R.id.adBanner_loadingIndicator;
      ImageView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      return new AdBannerBinding(rootView, adLabel, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
