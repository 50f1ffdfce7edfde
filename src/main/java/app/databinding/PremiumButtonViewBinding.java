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
 * View binding of layout premium_button_view, a merge layout: its views go into the parent.
 */
public final class PremiumButtonViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  private PremiumButtonViewBinding(@NonNull ViewGroup rootView, @NonNull TextView title, @NonNull TextView description) {
    this.rootView = rootView;
    this.title = title;
    this.description = description;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumButtonViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.premium_button_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PremiumButtonViewBinding bind(@NonNull View rootView) {
    int id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title != null) {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description != null) {
        return new PremiumButtonViewBinding((ViewGroup) rootView, title, description);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
