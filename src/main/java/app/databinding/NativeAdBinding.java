/*
 * Binds the layout of a native ad: a NativeAdView root holding a ConstraintLayout with an icon, a
 * media view, three text lines, a rating bar, an action button and two constraint barriers.
 * inflate creates the tree from its layout resource and hands it to bind, which requires all ten
 * children and throws on the first one not found. The root is stored twice, as rootView behind
 * getRoot and as the public nativeAdView field, and both refer to the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveza.android.widget.Button;
import com.welveza.android.widget.TextView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import androidx.viewbinding.ViewBindings;
import com.lanvolix.kryten.R;

public final class NativeAdBinding {
  private final NativeAdView rootView;

  public final Button action;

  public final ConstraintLayout content;

  public final AppCompatImageView icon;

  public final MediaView media;

  /**
   * Barriers are ConstraintLayout helpers that take part in layout but draw nothing; they are
   * still looked up and required like every other child.
   */
  public final Barrier middleBarrier;

  public final TextView primaryText;

  public final RatingBar ratingBar;

  public final TextView secondaryText;

  public final TextView tertiaryText;

  public final Barrier topBarrier;

  /**
   * Same instance as rootView, because bind passes one cast reference for both.
   */
  public final NativeAdView nativeAdView;

  private NativeAdBinding(NativeAdView rootView, Button action, ConstraintLayout content,
      AppCompatImageView icon, MediaView media, Barrier middleBarrier, TextView primaryText,
      RatingBar ratingBar, TextView secondaryText, TextView tertiaryText, Barrier topBarrier,
      NativeAdView nativeAdView) {
    this.rootView = rootView;
    this.action = action;
    this.content = content;
    this.icon = icon;
    this.media = media;
    this.middleBarrier = middleBarrier;
    this.primaryText = primaryText;
    this.ratingBar = ratingBar;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.topBarrier = topBarrier;
    this.nativeAdView = nativeAdView;
  }

  public NativeAdView getRoot() {
    return rootView;
  }

  public static NativeAdBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that the returned view is the NativeAdView itself; attaching
    // through inflate would return parent, which bind would then cast to NativeAdView and fail on.
    View root = inflater.inflate(R.layout.view_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NativeAdBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.nativeAd_action;
      Button action = (Button) ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.nativeAd_content;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.nativeAd_icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.nativeAd_media;
      // MediaView comes from the ads library; the layout must declare that class under this ID, or
      // the cast throws ClassCastException instead of reporting a missing view.
      MediaView media = (MediaView) ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.nativeAd_middleBarrier;
      Barrier middleBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (middleBarrier == null) {
        break missingId;
      }

      id = R.id.nativeAd_primaryText;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.nativeAd_ratingBar;
      RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.nativeAd_secondaryText;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.nativeAd_tertiaryText;
      TextView tertiaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      id = R.id.nativeAd_topBarrier;
      Barrier topBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      // Cast once and reused for both the root and nativeAdView arguments; a root of any other
      // type throws ClassCastException here, only after all ten children were already found.
      NativeAdView rootView2 = (NativeAdView) rootView;
      return new NativeAdBinding(rootView2, action, content, icon, media, middleBarrier, primaryText, ratingBar, secondaryText, tertiaryText, topBarrier, rootView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
