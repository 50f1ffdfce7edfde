/*
 * Binds a CardView-rooted day layout holding a date text and a RecyclerView, and offers only bind
 * over an already inflated root. The date is looked up first, then the list. The first id not
 * found is reported by name in a NullPointerException, and the root is cast to CardView only once
 * both views exist.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding provides references to the views of a layout.
 */
public final class MountainSpotDayBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dayDate;

  @NonNull
  public final RecyclerView dayRecycler;

  private MountainSpotDayBinding(@NonNull CardView rootView, @NonNull TextView dayDate,
      @NonNull RecyclerView dayRecycler) {
    this.rootView = rootView;
    this.dayDate = dayDate;
    this.dayRecycler = dayRecycler;
  }

  @NonNull
  public static MountainSpotDayBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here with id still naming the view that was searched for.
    missingId: {
      id = R.id.mountainSpotDetail_day_date;
      TextView dayDate = ViewBindings.findChildViewById(rootView, id);
      if (dayDate == null) {
        break missingId;
      }

      id = R.id.mountainSpotDetail_day_recycler;
      RecyclerView dayRecycler = ViewBindings.findChildViewById(rootView, id);
      if (dayRecycler == null) {
        break missingId;
      }

      // A root that is not a CardView fails at this cast, after both children were found.
      return new MountainSpotDayBinding((CardView) rootView, dayDate, dayRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
