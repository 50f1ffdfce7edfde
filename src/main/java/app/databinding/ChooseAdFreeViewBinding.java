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
 * View binding of layout choose_ad_free_view, a merge layout: its views go into the parent.
 */
public final class ChooseAdFreeViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView subtitle;

  private ChooseAdFreeViewBinding(@NonNull ViewGroup rootView, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseAdFreeViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.choose_ad_free_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChooseAdFreeViewBinding bind(@NonNull View rootView) {
    int id = R.id.subtitle;
    TextView subtitle = ViewBindings.findChildViewById(rootView, id);
    if (subtitle != null) {
      return new ChooseAdFreeViewBinding((ViewGroup) rootView, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
