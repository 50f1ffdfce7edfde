package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvolix.kryten.R;
import android.widget.ImageView;
import com.welveza.android.widget.TextView;

/**
 * View binding of layout ad_free_benefits_item_view, a merge layout: its views go into the parent.
 */
public final class AdFreeBenefitsItemViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private AdFreeBenefitsItemViewBinding(@NonNull ViewGroup rootView, @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static AdFreeBenefitsItemViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.ad_free_benefits_item_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AdFreeBenefitsItemViewBinding bind(@NonNull View rootView) {
    int id = R.id.icon;
    ImageView icon = ViewBindings.findChildViewById(rootView, id);
    if (icon != null) {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text != null) {
        return new AdFreeBenefitsItemViewBinding((ViewGroup) rootView, icon, text);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
