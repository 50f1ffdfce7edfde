/*
 * Binds the fourteen required child views of a FrameLayout-rooted detail layout. These are a
 * Barrier, a splash background image, a container, a Lottie animation view with an
 * AppCompatImageView beside it, a close button, a title, a description title, and three numbered
 * description views each paired with a matching text view. Only bind is offered, so the caller
 * inflates the layout. bind looks up each id in order, casts the root to FrameLayout, and throws
 * naming the first id not found.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;

import com.airbnb.lottie.LottieAnimationView;
import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding provides references to the views of a layout.
 */
public final class LearnMoreDetailBinding {
  /**
   * A ConstraintLayout Barrier, which positions other views rather than showing content; bind
   * still requires it as a child of the root.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * FrameLayout because bind casts the given root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView splashBackground;

  @NonNull
  public final LinearLayout whatsNewContainer;

  /**
   * Lottie's animation view; the AppCompatImageView declared next is also required, so both are
   * bound together or not at all.
   */
  @NonNull
  public final LottieAnimationView learnMoreAnimation;

  @NonNull
  public final AppCompatImageView learnMoreAnimationStatic;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView description1;

  @NonNull
  public final TextView description1Text;

  @NonNull
  public final TextView description2;

  @NonNull
  public final TextView description2Text;

  @NonNull
  public final TextView description3;

  @NonNull
  public final TextView description3Text;

  @NonNull
  public final TextView descriptionTitle;

  @NonNull
  public final TextView title;

  /**
   * rootView comes first here and barrier second, although the fields declare barrier first. bind
   * passes arguments positionally, and eight of them are TextView, so its call must keep exactly
   * this order.
   */
  private LearnMoreDetailBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrier,
      @NonNull ImageView splashBackground, @NonNull LinearLayout whatsNewContainer,
      @NonNull LottieAnimationView learnMoreAnimation,
      @NonNull AppCompatImageView learnMoreAnimationStatic, @NonNull ImageView closeButton,
      @NonNull TextView description1, @NonNull TextView description1Text,
      @NonNull TextView description2, @NonNull TextView description2Text,
      @NonNull TextView description3, @NonNull TextView description3Text,
      @NonNull TextView descriptionTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.splashBackground = splashBackground;
    this.whatsNewContainer = whatsNewContainer;
    this.learnMoreAnimation = learnMoreAnimation;
    this.learnMoreAnimationStatic = learnMoreAnimationStatic;
    this.closeButton = closeButton;
    this.description1 = description1;
    this.description1Text = description1Text;
    this.description2 = description2;
    this.description2Text = description2Text;
    this.description3 = description3;
    this.description3Text = description3Text;
    this.descriptionTitle = descriptionTitle;
    this.title = title;
  }

  @NonNull
  public static LearnMoreDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break carries out the id of the first view found
    // null. Lookups start with the barrier and end with the title.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.splash_bg;
      ImageView splashBackground = ViewBindings.findChildViewById(rootView, id);
      if (splashBackground == null) {
        break missingId;
      }

      id = R.id.whatsNew_container;
      LinearLayout whatsNewContainer = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewContainer == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_animation;
      LottieAnimationView learnMoreAnimation = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreAnimation == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_animation_static;
      AppCompatImageView learnMoreAnimationStatic = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreAnimationStatic == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Each numbered description is checked before its text partner, and all three pairs are
      // checked before the description title and title.
      id = R.id.widgetLearnMoreDetail_description1;
      TextView description1 = ViewBindings.findChildViewById(rootView, id);
      if (description1 == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_description1text;
      TextView description1Text = ViewBindings.findChildViewById(rootView, id);
      if (description1Text == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_description2;
      TextView description2 = ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_description2text;
      TextView description2Text = ViewBindings.findChildViewById(rootView, id);
      if (description2Text == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_description3;
      TextView description3 = ViewBindings.findChildViewById(rootView, id);
      if (description3 == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_description3text;
      TextView description3Text = ViewBindings.findChildViewById(rootView, id);
      if (description3Text == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_descriptionTitle;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.widgetLearnMoreDetail_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups pass, so a root that is not a FrameLayout
      // surfaces as ClassCastException rather than the missing-id error.
      return new LearnMoreDetailBinding((FrameLayout) rootView, barrier, splashBackground,
          whatsNewContainer, learnMoreAnimation, learnMoreAnimationStatic, closeButton, description1,
          description1Text, description2, description2Text, description3, description3Text,
          descriptionTitle, title);
    }
    // Turns the failing numeric id into its resource name, so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
