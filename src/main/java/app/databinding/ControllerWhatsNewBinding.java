/*
 * Binds the views of layout controller_whats_new. inflate builds the layout without attaching it,
 * adds it to parent only on request, then hands it to bind. bind looks up five required children
 * by id in a fixed order and builds the binding only when every one is found. The first one
 * missing ends the search with a NullPointerException that names its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lanvolix.kryten.R;
import com.welveza.android.widget.TextView;

import me.relex.circleindicator.CircleIndicator3;

/**
 * View binding of layout controller_whats_new.
 */
public final class ControllerWhatsNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final CircleIndicator3 pagerIndicator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView wnCloseBtn;

  private ControllerWhatsNewBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageBackground,
      @NonNull ViewPager2 pager, @NonNull CircleIndicator3 pagerIndicator, @NonNull TextView titleText,
      @NonNull ImageView wnCloseBtn) {
    this.rootView = rootView;
    this.imageBackground = imageBackground;
    this.pager = pager;
    this.pagerIndicator = pagerIndicator;
    this.titleText = titleText;
    this.wnCloseBtn = wnCloseBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerWhatsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the root takes its layout params from parent but is not added. The
    // addView below adds it only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.controller_whats_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControllerWhatsNewBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so a failed lookup leaves it on the missing view; a
    // missing pager, for example, leaves id at R.id.pager for the message below.
    int id = R.id.imageBackground;
    ImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
    if (imageBackground != null) {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager != null) {
        id = R.id.pagerIndicator;
        CircleIndicator3 pagerIndicator = ViewBindings.findChildViewById(rootView, id);
        if (pagerIndicator != null) {
          id = R.id.titleText;
          TextView titleText = ViewBindings.findChildViewById(rootView, id);
          if (titleText != null) {
            id = R.id.wnCloseBtn;
            ImageView wnCloseBtn = ViewBindings.findChildViewById(rootView, id);
            if (wnCloseBtn != null) {
              // The root is cast to FrameLayout, so bind throws ClassCastException for any other
              // root type.
              return new ControllerWhatsNewBinding((FrameLayout) rootView, imageBackground, pager,
                  pagerIndicator, titleText, wnCloseBtn);
            }
          }
        }
      }
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
