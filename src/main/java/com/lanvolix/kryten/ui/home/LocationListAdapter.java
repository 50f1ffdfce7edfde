/*
 * Feeds the home location list, which mixes location rows with an optional services message at the
 * top and an optional help row at the bottom. Row layout follows from locationIndex and helpText,
 * where non-zero means the row exists, through static helpers, so the same rules serve the current
 * fields and a pending update inside the DiffUtil callback. setLocations diffs old against new
 * before replacing the fields, and in edit mode DragCallback swaps locations in place during a
 * drag and reports the order when the drag ends.
 */
package com.lanvolix.kryten.ui.home;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.widget.TextView;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.model.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.delegate.BaseViewHolder;
import app.adapter.delegate.ItemViewHolder;
import app.adapter.delegate.TextItemHolder;

import app.util.ViewUtils;

import logging.Logger;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Callbacks callbacks;

  private final DragCallback dragCallback;
  private final List<Location> locations = new ArrayList<>();

  private boolean showServices;
  /**
   * String resource for the services row; non-zero also puts that row at position 0 and shifts
   * locations down by one.
   */
  private int locationIndex = 0;
  /**
   * String resource for the last row; 0 means no help row.
   */
  private int helpText = 0;

  LocationListAdapter(Callbacks callbacks) {
    super();
    dragCallback = new DragCallback();
    this.callbacks = callbacks;
  }

  /**
   * True for help and services rows, and for position 0 while showServices is set; onMove refuses
   * these as targets.
   */
  private boolean isHeaderPosition(int pos) {
    int type = getItemViewType(pos);
    return (type == R.id.itemType_location_help)
        || (type == R.id.itemType_locationServices_item)
        || (showServices && (pos == 0));
  }

  /**
   * In edit mode a touch-down starts a drag unless enabled is true, and onBindViewHolder passes
   * true only for position 0, so that row cannot be dragged; returning true consumes the event.
   */
  private boolean onItemTouch(boolean enabled, RecyclerView.ViewHolder vh, View v, MotionEvent event) {
    if (callbacks.isEditMode()) {
      boolean actionDown = event.getActionMasked() == MotionEvent.ACTION_DOWN;
      boolean handled = actionDown && !enabled;
      if (handled) {
        callbacks.onStartDrag(vh);
      }
      return handled;
    }
    return false;
  }

  void setLocations(List<Location> locations, int locationIndex, int helpText, boolean showServices) {
    // The diff is computed before the fields change, because its callback reads old sizes and
    // types from them. Example: two locations gaining a services row go from 2 to 3 rows, reported
    // as one insertion at the top.
    DiffUtil.DiffResult diff = calculateDiff(locations, locationIndex, helpText, showServices);
    this.showServices = showServices;
    this.locationIndex = locationIndex;
    this.helpText = helpText;
    this.locations.clear();
    this.locations.addAll(locations);
    diff.dispatchUpdatesTo(this);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case R.id.itemType_location_help:
        ((TextItemHolder) holder).view.setText(helpText);
        break;
      case R.id.itemType_locationServices_item:
        ((ServicesViewHolder) holder).bindServices(locationIndex,
            callbacks.isEditMode() && showServices);
        break;
      case R.id.itemType_location_item:
        final LocationItemView itemView = ((LocationItemView) holder.itemView);
        Location location = getLocation(position);
        // Position 0 gets the current-location icon and no drag, position 1 the home icon, and
        // later rows none.
        boolean current = position == 0;
        itemView.setLocation(location);
        // Reset on every bind so the captured flag matches the position now shown.
        itemView.setOnRearrangeTouchListener((View v, MotionEvent event) -> {
          return onItemTouch(current, holder, v, event);
        });

        if (current) {
          itemView.setLeftIconDrawable(R.drawable.ic_current_location);
        } else if (position == 1) {
          itemView.setLeftIconDrawable(R.drawable.ic_default_location_home);
        } else {
          itemView.setLeftIconDrawable(0);
        }

        boolean editMode = callbacks.isEditMode();
        // Controls appear only in edit mode when the list holds more locations than getMinItems();
        // with a value of 1, two locations show them and one hides them. Rearrange is also hidden
        // at position 0.
        boolean showEditingControls = (editMode && isOverLocationLimit());
        // setLeftIconVisible only shows a set drawable, so it follows setLeftIconDrawable; in edit
        // mode only position 0 keeps its icon, temperatures hide and rows are disabled.
        itemView.setDeleteVisible(showEditingControls)
            .setRearrangeVisible(showEditingControls && (0 < position))
            .setLeftIconVisible(!editMode || current)
            .setTemperatureVisible(!editMode)
            .setEnabled(!editMode);
        break;
      default:
        throw new IllegalStateException("Unrecognised item type");
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case R.id.itemType_location_help:
        TextItemHolder holder = new TextItemHolder(parent, R.style.Text_Small_Light);
        int padding = App.requireInstance().getResources().getDimensionPixelSize(R.dimen.padding_10);
        holder.view.setPadding(padding, padding, padding, padding);
        holder.view.setGravity(Gravity.CENTER_HORIZONTAL);
        return holder;
      case R.id.itemType_location_item:
        LocationItemView view = new LocationItemView(parent.getContext());
        ItemViewHolder<LocationItemView> vh = new ItemViewHolder<>(view);
        // The listener is attached once at creation and recycled rows keep it.
        view.setLocationItemListener(callbacks.getLocationItemListener());
        return vh;
      case R.id.itemType_locationServices_item:
        return new ServicesViewHolder(parent);
      default:
        throw new IllegalStateException("Unrecognised item type");
    }
  }

  private boolean isOverLocationLimit() {
    int maxLocations = App.requireInstance().getConfig().getMinItems();
    return locations.size() > maxLocations;
  }

  private DiffUtil.DiffResult calculateDiff(List<Location> newLocations, int newLocationIndex,
      int newHelpText, boolean newShowServices) {
    return DiffUtil.calculateDiff(new DiffUtil.Callback() {
      @Override
      public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Old types come from the current fields and new ones from the arguments via the same
        // typeFor; services and help rows match whenever their type does, so their changes show
        // through areContentsTheSame.
        int oldType = getItemViewType(oldItemPosition);
        int newType = typeFor(newLocations, newLocationIndex, newHelpText, newItemPosition);
        if ((oldType == newType) && (
            (oldType == R.id.itemType_locationServices_item) || (oldType
                == R.id.itemType_location_help))) {
          return true;
        } else if (oldType != newType) {
          return false;
        } else {
          return getLocation(oldItemPosition).equals(
              getLocationFor(newLocations, newLocationIndex, newItemPosition));
        }
      }

      @Override
      public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only the old type is read, since DiffUtil calls this only for rows that areItemsTheSame
        // matched.
        int type = getItemViewType(oldItemPosition);
        if (type == R.id.itemType_locationServices_item) {
          // Changed when the message resource or the dismiss-button flag would differ.
          return (locationIndex == newLocationIndex) && (showServices == newShowServices);
        } else if (type == R.id.itemType_location_help) {
          return helpText == newHelpText;
        } else {
          // Same equals test as areItemsTheSame, so a matched location row is never rebound by the
          // diff.
          return getLocation(oldItemPosition).equals(
              getLocationFor(newLocations, newLocationIndex, newItemPosition));
        }
      }

      @Override
      public int getNewListSize() {
        return itemCountFor(newLocations, newLocationIndex, newHelpText);
      }

      @Override
      public int getOldListSize() {
        return LocationListAdapter.this.getItemCount();
      }
    });
  }

  private Location getLocation(int pos) {
    return getLocationFor(locations, locationIndex, pos);
  }

  /**
   * pos must be a location row; one is subtracted while the services row exists, so with it,
   * position 3 reads locations.get(2).
   */
  private static Location getLocationFor(List<Location> locations, int locationIndex,
      int pos) {
    return locations.get(pos - headerOffset(locationIndex));
  }

  /**
   * Example: 3 locations with services and help give 3 + 1 + 1 = 5 rows.
   */
  private static int itemCountFor(List<?> locations, int locationIndex, int helpText) {
    return locations.size()
        + headerOffset(locationIndex)
        + ((helpText != 0) ? 1 : 0);
  }

  private static int typeFor(List<?> locations, int locationIndex, int helpText, int pos) {
    // Help is tested first and takes the last position; for 5 such rows, 4 is help, 0 services and
    // 1 to 3 locations.
    return (helpText != 0) && (pos == itemCountFor(locations, locationIndex, helpText) - 1)
        ? R.id.itemType_location_help
        : ((locationIndex != 0) && (pos == 0)
            ? R.id.itemType_locationServices_item
            : R.id.itemType_location_item);
  }

  private static int headerOffset(int locationIndex) {
    return (locationIndex != 0) ? 1 : 0;
  }

  public DragCallback getDragCallback() {
    return dragCallback;
  }

  @Override
  public int getItemCount() {
    return itemCountFor(locations, locationIndex, helpText);
  }

  @Override
  public int getItemViewType(int position) {
    return typeFor(locations, locationIndex, helpText, position);
  }

  public interface Callbacks {

    boolean isEditMode();

    void onMessageDismissed();

    void onMessageClicked();

    void onStartDrag(RecyclerView.ViewHolder vh);

    void onLocationsReordered(List<Location> locations);

    LocationItemView.LocationItemListener getLocationItemListener();
  }

  private class ServicesViewHolder extends BaseViewHolder {

    private final TextView messageText;
    private final View deleteButton;

    ServicesViewHolder(ViewGroup parent) {
      super(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.view_location_item_services, parent, false));

      messageText = (TextView) findView(R.id.locationItemMsg_text);
      deleteButton = findView(R.id.locationItemMsg_deleteBtn);

      ViewUtils.setThrottledClickListener(messageText, this::onMessageClick);
      ViewUtils.setThrottledClickListener(deleteButton, this::onDeleteClick);
    }

    void bindServices(int messageRes, boolean showDelete) {
      messageText.setText(messageRes);
      deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
      int padding = showDelete ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.padding_15);
      ViewUtils.setRightPadding(messageText, padding);
    }

    private void onMessageClick(View v) {
      callbacks.onMessageClicked();
    }

    private void onDeleteClick(View v) {
      callbacks.onMessageDismissed();
    }
  }

  /**
   * Allows only vertical drags and no swipes; with long-press drag off, a drag must be started
   * explicitly, as onItemTouch does through callbacks.onStartDrag.
   */
  public class DragCallback extends ItemTouchHelper.SimpleCallback {

    public DragCallback() {
      super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
      return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
      return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      super.clearView(recyclerView, viewHolder);
      // Runs when the dragged row settles and sends the adapter's own list, not a copy, once per
      // drag instead of after every step.
      callbacks.onLocationsReordered(locations);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
        RecyclerView.ViewHolder target) {
      int from = viewHolder.getAdapterPosition();
      int to = target.getAdapterPosition();
      Logger.debug(getClass().getSimpleName(), "onItemMove(%d,%d)", from, to);
      // Positions lose the header offset before swapping; with a services row, moving from 2 to 3
      // swaps locations 1 and 2.
      if (!isHeaderPosition(to)) {
        int offset = headerOffset(locationIndex);
        Collections.swap(locations, to - offset, from - offset);
        LocationListAdapter.this.notifyItemMoved(from, to);
      } else {
        Logger.warn(getClass().getSimpleName(), "Cannot move location into current location position");
      }
      return true;
    }
  }
}
