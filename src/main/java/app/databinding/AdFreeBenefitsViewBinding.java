package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvolix.kryten.R;
import com.welveza.android.widget.Button;

/**
 * View binding of layout ad_free_benefits_view, a merge layout: its views go into the parent.
 */
public final class AdFreeBenefitsViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final Button adFreeBenefitButton;

  private AdFreeBenefitsViewBinding(@NonNull ViewGroup rootView, @NonNull Button adFreeBenefitButton) {
    this.rootView = rootView;
    this.adFreeBenefitButton = adFreeBenefitButton;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static AdFreeBenefitsViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.ad_free_benefits_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AdFreeBenefitsViewBinding bind(@NonNull View rootView) {
    int id = R.id.adFreeBenefitButton;
    Button adFreeBenefitButton = ViewBindings.findChildViewById(rootView, id);
    if (adFreeBenefitButton != null) {
      return new AdFreeBenefitsViewBinding((ViewGroup) rootView, adFreeBenefitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
