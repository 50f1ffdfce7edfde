/*
 * Binds the views of layout view_whats_new_item. inflate builds the layout unattached, adds it to
 * parent only on request, and passes it to bind. bind looks up four required children by id in
 * nested order and builds the binding only when every one is found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvolix.kryten.R;
import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;

/**
 * View binding of layout view_whats_new_item.
 */
public final class ViewWhatsNewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button wnPagerItemCta;

  @NonNull
  public final TextView wnPagerItemHeading;

  @NonNull
  public final ImageView wnPagerItemImage;

  @NonNull
  public final TextView wnPagerItemMessage;

  private ViewWhatsNewItemBinding(@NonNull LinearLayout rootView, @NonNull Button wnPagerItemCta,
      @NonNull TextView wnPagerItemHeading, @NonNull ImageView wnPagerItemImage,
      @NonNull TextView wnPagerItemMessage) {
    this.rootView = rootView;
    this.wnPagerItemCta = wnPagerItemCta;
    this.wnPagerItemHeading = wnPagerItemHeading;
    this.wnPagerItemImage = wnPagerItemImage;
    this.wnPagerItemMessage = wnPagerItemMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWhatsNewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps parent's layout params on the root without adding it. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.view_whats_new_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWhatsNewItemBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so when a check fails the throw below reports that id. A
    // missing image, for example, is named even if the message view is missing too.
    int id = R.id.wnPagerItemCta;
    Button wnPagerItemCta = ViewBindings.findChildViewById(rootView, id);
    if (wnPagerItemCta != null) {
      id = R.id.wnPagerItemHeading;
      TextView wnPagerItemHeading = ViewBindings.findChildViewById(rootView, id);
      if (wnPagerItemHeading != null) {
        id = R.id.wnPagerItemImage;
        ImageView wnPagerItemImage = ViewBindings.findChildViewById(rootView, id);
        if (wnPagerItemImage != null) {
          id = R.id.wnPagerItemMessage;
          TextView wnPagerItemMessage = ViewBindings.findChildViewById(rootView, id);
          if (wnPagerItemMessage != null) {
            // The root is cast to LinearLayout, so any other root type throws ClassCastException.
            return new ViewWhatsNewItemBinding((LinearLayout) rootView, wnPagerItemCta,
                wnPagerItemHeading, wnPagerItemImage, wnPagerItemMessage);
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
