/*
 * Binds the views of a ConstraintLayout-rooted layout with seven numbered sections. Each section
 * has a number and a heading. Sections one to five and seven have a message, section five also has
 * a second message, and section six has two step heading and message pairs. Sections two, four,
 * five and six each have a divider. Shared views are a background, a foreground, a spacer, a
 * content container and a link. Only bind is offered: it takes an already inflated root, looks up
 * all thirty-four child ids in a fixed order, and throws a NullPointerException naming the first
 * id not found.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding provides references to the views of a layout.
 */
public final class CprBinding {
  /**
   * Typed as ConstraintLayout because bind casts the supplied root to it. A root of another type
   * fails with ClassCastException at that cast, after every child lookup has already succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView background;

  /**
   * A Space takes up layout room but draws nothing; bind still requires it to be present.
   */
  @NonNull
  public final Space backgroundMid;

  @NonNull
  public final TextView cpr1Heading;

  @NonNull
  public final TextView cpr1Message;

  @NonNull
  public final TextView cpr1Num;

  /**
   * Divider ids are read as plain View, so any view type in the layout satisfies them.
   */
  @NonNull
  public final View cpr2Divider;

  @NonNull
  public final TextView cpr2Heading;

  @NonNull
  public final TextView cpr2Message;

  @NonNull
  public final TextView cpr2Num;

  @NonNull
  public final TextView cpr3Heading;

  @NonNull
  public final TextView cpr3Message;

  @NonNull
  public final TextView cpr3Num;

  @NonNull
  public final View cpr4Divider;

  @NonNull
  public final TextView cpr4Heading;

  @NonNull
  public final TextView cpr4Message;

  @NonNull
  public final TextView cpr4Num;

  @NonNull
  public final View cpr5Divider;

  @NonNull
  public final TextView cpr5Heading;

  @NonNull
  public final TextView cpr5Message;

  /**
   * Filled from the id cpr_5_message_warn_1, not from an id that follows the field's name.
   */
  @NonNull
  public final TextView cpr5Message1;

  @NonNull
  public final TextView cpr5Num;

  @NonNull
  public final View cpr6Divider;

  @NonNull
  public final TextView cpr6Heading;

  @NonNull
  public final TextView cpr6Num;

  @NonNull
  public final TextView cpr6Step1Heading;

  @NonNull
  public final TextView cpr6Step1Message;

  @NonNull
  public final TextView cpr6Step2Heading;

  @NonNull
  public final TextView cpr6Step2Message;

  @NonNull
  public final TextView cpr7Heading;

  @NonNull
  public final TextView cpr7Message;

  @NonNull
  public final TextView cpr7Num;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final AppCompatImageView foreground;

  @NonNull
  public final TextView link;

  /**
   * Parameters arrive grouped by section and then the shared views, which is not the field
   * declaration order. bind passes them positionally, and nearly all are TextView, so changing the
   * order on one side only still compiles but puts views into the wrong fields.
   */
  private CprBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cpr1Heading,
      @NonNull TextView cpr1Message, @NonNull TextView cpr1Num, @NonNull View cpr2Divider,
      @NonNull TextView cpr2Heading, @NonNull TextView cpr2Message, @NonNull TextView cpr2Num,
      @NonNull TextView cpr3Heading, @NonNull TextView cpr3Message, @NonNull TextView cpr3Num,
      @NonNull View cpr4Divider, @NonNull TextView cpr4Heading, @NonNull TextView cpr4Message,
      @NonNull TextView cpr4Num, @NonNull View cpr5Divider, @NonNull TextView cpr5Heading,
      @NonNull TextView cpr5Message, @NonNull TextView cpr5Message1, @NonNull TextView cpr5Num,
      @NonNull View cpr6Divider, @NonNull TextView cpr6Heading, @NonNull TextView cpr6Num,
      @NonNull TextView cpr6Step1Heading, @NonNull TextView cpr6Step1Message,
      @NonNull TextView cpr6Step2Heading, @NonNull TextView cpr6Step2Message,
      @NonNull TextView cpr7Heading, @NonNull TextView cpr7Message, @NonNull TextView cpr7Num,
      @NonNull AppCompatImageView background, @NonNull Space backgroundMid,
      @NonNull LinearLayout contentContainer, @NonNull AppCompatImageView foreground,
      @NonNull TextView link) {
    // Assignments follow the field declaration order, so background and backgroundMid are stored
    // first even though they are passed near the end.
    this.rootView = rootView;
    this.background = background;
    this.backgroundMid = backgroundMid;
    this.cpr1Heading = cpr1Heading;
    this.cpr1Message = cpr1Message;
    this.cpr1Num = cpr1Num;
    this.cpr2Divider = cpr2Divider;
    this.cpr2Heading = cpr2Heading;
    this.cpr2Message = cpr2Message;
    this.cpr2Num = cpr2Num;
    this.cpr3Heading = cpr3Heading;
    this.cpr3Message = cpr3Message;
    this.cpr3Num = cpr3Num;
    this.cpr4Divider = cpr4Divider;
    this.cpr4Heading = cpr4Heading;
    this.cpr4Message = cpr4Message;
    this.cpr4Num = cpr4Num;
    this.cpr5Divider = cpr5Divider;
    this.cpr5Heading = cpr5Heading;
    this.cpr5Message = cpr5Message;
    this.cpr5Message1 = cpr5Message1;
    this.cpr5Num = cpr5Num;
    this.cpr6Divider = cpr6Divider;
    this.cpr6Heading = cpr6Heading;
    this.cpr6Num = cpr6Num;
    this.cpr6Step1Heading = cpr6Step1Heading;
    this.cpr6Step1Message = cpr6Step1Message;
    this.cpr6Step2Heading = cpr6Step2Heading;
    this.cpr6Step2Message = cpr6Step2Message;
    this.cpr7Heading = cpr7Heading;
    this.cpr7Message = cpr7Message;
    this.cpr7Num = cpr7Num;
    this.contentContainer = contentContainer;
    this.foreground = foreground;
    this.link = link;
  }

  /**
   * Expects a root already inflated from the matching layout; this binding has no inflate factory,
   * so it neither inflates nor attaches anything.
   */
  @NonNull
  public static CprBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id to id before searching, so a break carries out the id of the view
    // that came back null. Lookups go through sections one to seven, then the shared views, and
    // stop at the first miss.
    missingId: {
      id = R.id.cpr_1_heading;
      TextView cpr1Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr1Heading == null) {
        break missingId;
      }

      id = R.id.cpr_1_message;
      TextView cpr1Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr1Message == null) {
        break missingId;
      }

      id = R.id.cpr_1_num;
      TextView cpr1Num = ViewBindings.findChildViewById(rootView, id);
      if (cpr1Num == null) {
        break missingId;
      }

      // Section two starts with its divider, as do sections four, five and six; sections one,
      // three and seven have no divider lookup.
      id = R.id.cpr_2_div;
      View cpr2Divider = ViewBindings.findChildViewById(rootView, id);
      if (cpr2Divider == null) {
        break missingId;
      }

      id = R.id.cpr_2_heading;
      TextView cpr2Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr2Heading == null) {
        break missingId;
      }

      id = R.id.cpr_2_message;
      TextView cpr2Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr2Message == null) {
        break missingId;
      }

      id = R.id.cpr_2_num;
      TextView cpr2Num = ViewBindings.findChildViewById(rootView, id);
      if (cpr2Num == null) {
        break missingId;
      }

      id = R.id.cpr_3_heading;
      TextView cpr3Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr3Heading == null) {
        break missingId;
      }

      id = R.id.cpr_3_message;
      TextView cpr3Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr3Message == null) {
        break missingId;
      }

      id = R.id.cpr_3_num;
      TextView cpr3Num = ViewBindings.findChildViewById(rootView, id);
      if (cpr3Num == null) {
        break missingId;
      }

      id = R.id.cpr_4_div;
      View cpr4Divider = ViewBindings.findChildViewById(rootView, id);
      if (cpr4Divider == null) {
        break missingId;
      }

      id = R.id.cpr_4_heading;
      TextView cpr4Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr4Heading == null) {
        break missingId;
      }

      id = R.id.cpr_4_message;
      TextView cpr4Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr4Message == null) {
        break missingId;
      }

      id = R.id.cpr_4_num;
      TextView cpr4Num = ViewBindings.findChildViewById(rootView, id);
      if (cpr4Num == null) {
        break missingId;
      }

      id = R.id.cpr_5_div;
      View cpr5Divider = ViewBindings.findChildViewById(rootView, id);
      if (cpr5Divider == null) {
        break missingId;
      }

      id = R.id.cpr_5_heading;
      TextView cpr5Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr5Heading == null) {
        break missingId;
      }

      id = R.id.cpr_5_message;
      TextView cpr5Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr5Message == null) {
        break missingId;
      }

      id = R.id.cpr_5_message_warn_1;
      TextView cpr5Message1 = ViewBindings.findChildViewById(rootView, id);
      if (cpr5Message1 == null) {
        break missingId;
      }

      id = R.id.cpr_5_num;
      TextView cpr5Num = ViewBindings.findChildViewById(rootView, id);
      if (cpr5Num == null) {
        break missingId;
      }

      id = R.id.cpr_6_div;
      View cpr6Divider = ViewBindings.findChildViewById(rootView, id);
      if (cpr6Divider == null) {
        break missingId;
      }

      id = R.id.cpr_6_heading;
      TextView cpr6Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr6Heading == null) {
        break missingId;
      }

      id = R.id.cpr_6_num;
      TextView cpr6Num = ViewBindings.findChildViewById(rootView, id);
      if (cpr6Num == null) {
        break missingId;
      }

      // Section six has no single message; instead two step pairs, each a heading then a message,
      // are required after its number.
      id = R.id.cpr_6_step1_heading;
      TextView cpr6Step1Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr6Step1Heading == null) {
        break missingId;
      }

      id = R.id.cpr_6_step1_message;
      TextView cpr6Step1Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr6Step1Message == null) {
        break missingId;
      }

      id = R.id.cpr_6_step2_heading;
      TextView cpr6Step2Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr6Step2Heading == null) {
        break missingId;
      }

      id = R.id.cpr_6_step2_message;
      TextView cpr6Step2Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr6Step2Message == null) {
        break missingId;
      }

      id = R.id.cpr_7_heading;
      TextView cpr7Heading = ViewBindings.findChildViewById(rootView, id);
      if (cpr7Heading == null) {
        break missingId;
      }

      id = R.id.cpr_7_message;
      TextView cpr7Message = ViewBindings.findChildViewById(rootView, id);
      if (cpr7Message == null) {
        break missingId;
      }

      id = R.id.cpr_7_num;
      TextView cpr7Num = ViewBindings.findChildViewById(rootView, id);
      if (cpr7Num == null) {
        break missingId;
      }

      // After the seven sections, the background image, spacer, content container, foreground
      // image and link are required in that order.
      id = R.id.cpr_bg;
      AppCompatImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cpr_bg_mid;
      Space backgroundMid = ViewBindings.findChildViewById(rootView, id);
      if (backgroundMid == null) {
        break missingId;
      }

      id = R.id.cpr_contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.cpr_fg;
      AppCompatImageView foreground = ViewBindings.findChildViewById(rootView, id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.cpr_link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups have passed. The arguments must line up with
      // the constructor's positional order.
      return new CprBinding((ConstraintLayout) rootView, cpr1Heading, cpr1Message, cpr1Num,
          cpr2Divider, cpr2Heading, cpr2Message, cpr2Num, cpr3Heading, cpr3Message, cpr3Num,
          cpr4Divider, cpr4Heading, cpr4Message, cpr4Num, cpr5Divider, cpr5Heading, cpr5Message,
          cpr5Message1, cpr5Num, cpr6Divider, cpr6Heading, cpr6Num, cpr6Step1Heading,
          cpr6Step1Message, cpr6Step2Heading, cpr6Step2Message, cpr7Heading, cpr7Message, cpr7Num,
          background, backgroundMid, contentContainer, foreground, link);
    }
    // Reached only through a break. The message names the single missing id even if later views
    // are also absent, because lookups stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
