package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvolix.kryten.R;
import com.welveza.android.widget.TextView;

/**
 * View binding of layout premium_menu_item_view, a merge layout: its views go into the parent.
 */
public final class PremiumMenuItemViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView statusText;

  private PremiumMenuItemViewBinding(@NonNull ViewGroup rootView, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumMenuItemViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.premium_menu_item_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PremiumMenuItemViewBinding bind(@NonNull View rootView) {
    int id = R.id.statusText;
    TextView statusText = ViewBindings.findChildViewById(rootView, id);
    if (statusText != null) {
      return new PremiumMenuItemViewBinding((ViewGroup) rootView, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
