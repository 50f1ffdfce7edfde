/*
 * Flattens an ordered list of entries, each either a delegate adapter or a single static view
 * holder, into one RecyclerView adapter. Flat positions are mapped to an entry and an inner
 * position by walking items and summing each entry's item count, with one per static holder, and
 * every RecyclerView callback is routed through that mapping. Each added delegate gets an observer
 * whose callbacks shift inner positions by the delegate's flat start before re-notifying. View
 * types resolve to the static holder registered for them or to the delegate declaring them, cached
 * per type.
 */
package app.adapter.delegate;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import logging.Logger;
import app.ui.ViewTypes;
import app.util.ArrayUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Wrapper adapter that allows to 'stack' multiple adapters into a single, flat structure.
 * <p>
 *
 * Supports:
 * <p>
 *     {@link #addAdapter(ViewTypeDelegate)} - append an Adapter to tail
 * </p>
 * <p>
 *     {@link #addStaticViewHolder(int, ViewHolder)} - append a single static ViewHolder
 *     as an item of its own
 * </p>
 *
 * <p>
 *     Rules and Caveats:
 *     <ul>
 *         <li>
 *             In strict mode no two adapters may handle the same viewType. See
 *             {@link HasViewTypes} and {@link #getViewTypes()}.
 *         </li>
 *         <li>
 *             Static View Holders and delegated Adapters CANNOT share the same view type.
 *         </li>
 *     </ul>
 * </p>
 *
 */
public class DelegateAdapter extends Adapter<ViewHolder>
		implements HasViewTypes {

	/**
	 * One static holder entry in items; it always counts as exactly one flat item and reports the
	 * view type and item id stored here.
	 */
	private static final class HolderEntry {
		final ViewHolder holder;
		int viewType;
		long itemId;

		public HolderEntry(long itemId, int viewType, ViewHolder holder) {
			this.holder = holder;
			this.viewType = viewType;
			this.itemId = itemId;
		}
	}

	public interface ViewClickListener {
		void onItemViewClick(Adapter<?> parent, ViewHolder vh, View v, int position, int viewType);
	}

	public abstract static class ViewTypeDelegate extends Adapter
			implements HasViewTypes {

		private final Set<Integer> viewTypes;

		/**
		 * Duplicate types collapse into one set entry; called with no types, the set is empty and
		 * insertAdapter rejects the delegate.
		 */
		protected ViewTypeDelegate(int... viewTypes) {
			Set<Integer> set = new HashSet<>();
			int i = viewTypes.length - 1;
			while (i >= 0) {
				set.add(viewTypes[i]);
				i--;
			}
			this.viewTypes = Collections.unmodifiableSet(set);
		}

		@Override
		public Set<Integer> getViewTypes() {
			return viewTypes;
		}
	}

	public abstract static class SingleTypeDelegate<VH extends ViewHolder> extends ViewTypeDelegate {

		protected SingleTypeDelegate(int... viewTypes) {
			super(viewTypes);
		}

		public abstract void bindItem(VH vh, int position);

		// Binds the holder through the typed bindItem.
		@SuppressWarnings("unchecked") @Override
		public final void onBindViewHolder(ViewHolder holder, int position) {
			// The cast is unchecked, so a holder of another class is not caught here but fails
			// with ClassCastException when the subclass's typed bindItem receives it.
			bindItem((VH) holder, position);
		}
	}

	/**
	 * Reserved view types that the two shorter constructors seed into viewTypeStack and viewTypes.
	 */
	public static final Set<Integer> DEFAULT_VIEW_TYPES = Collections.unmodifiableSet(
			new HashSet<Integer>(Arrays.asList(
					ViewTypes.LOADING,
					ViewTypes.VIEW_HOLDER,
					ViewTypes.ERROR,
					ViewTypes.RESET,
					ViewTypes.HEADER,
					ViewTypes.MENU,
					ViewTypes.ITEM,
					ViewTypes.FOOTER,
					ViewTypes.TITLE,
					ViewTypes.RETRY
			)));

	protected enum ViewEvent {
		AttachedToWindow,
		Recycled,
		DetachedFromWindow
	}

	/**
	 * Entries in display order, each a delegate (detected by implementing HasViewTypes) or a
	 * HolderEntry; every position lookup walks this list from the front.
	 */
	protected final ArrayList<Object> items = new ArrayList<>();
	/**
	 * Cache from view type to the delegate found for it by getAdapterForViewType; only
	 * removeAllAdapters clears it.
	 */
	protected final SparseArray<Adapter> adapterByViewType = new SparseArray<>();
	/**
	 * One static holder per view type; onCreateViewHolder hands back this same instance.
	 */
	protected final SparseArray<ViewHolder> staticHolders = new SparseArray<>();
	/**
	 * Kept so removeAllAdapters can unregister exactly the observer that insertAdapter registered.
	 */
	protected final Map<Adapter, AdapterDataObserver> adapterObservers = new HashMap<>();
	protected final Stack<Integer> viewTypeStack = new Stack<>();
	protected final Set<Integer> viewTypes = new HashSet<>();
	private ViewClickListener viewEventListener;
	/**
	 * When true, insertAdapter rejects a delegate sharing any view type with an existing delegate;
	 * static holder conflicts are rejected either way.
	 */
	private final boolean strictViewTypes;

	public DelegateAdapter() {
		this(true);
	}

	public DelegateAdapter(boolean strict) {
		this(strict, DEFAULT_VIEW_TYPES);
	}

	/**
	 * Predefined types are copied in before any delegate is appended, and delegates are added in
	 * argument order, each notifying its own inserted range.
	 */
	public DelegateAdapter(boolean strict, Set<Integer> predefinedViewTypes,
	                       ViewTypeDelegate... adapters) {
		super();
		strictViewTypes = strict;
		viewTypeStack.addAll(predefinedViewTypes);
		viewTypes.addAll(predefinedViewTypes);
		addAdapters(adapters);
	}

	public void addAdapter(ViewTypeDelegate adapter) {
		insertAdapter(-1, adapter);
	}

	public void addAdapters(ViewTypeDelegate... adapters) {
		int i = 0;
		while (i < adapters.length) {
			addAdapter(adapters[i]);
			i++;
		}
	}

	public void addStaticViewHolder(int viewType, ViewHolder holder) {
		insertStaticViewHolder(-1, -1L, viewType, holder);
	}

	public void removeAllAdapters() {
		// With no entries this does nothing, and notifyDataSetChanged() is not called.
		if (!items.isEmpty()) {
			int i = items.size() - 1;
			while (i >= 0) {
				Adapter adapter = getAdapterAt(i);
				if (adapter != null) {
					// Observers are unregistered before items is cleared, because afterwards the
					// delegates can no longer be reached to detach them.
					adapter.unregisterAdapterDataObserver(adapterObservers.get(adapter));
					adapterObservers.remove(adapter);
				}
				i--;
			}
			items.clear();
			// The type cache is cleared too, so a later delegate for the same type is looked up
			// afresh instead of resolving to a removed one.
			adapterByViewType.clear();
			staticHolders.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns (entry index, flat start) for a delegate or static holder matched by equals, or null
	 * if absent; the flat start is the summed size of all earlier entries. Example: for entries [A
	 * with 3 items, a static holder, B], B gives (2, 4).
	 */
	protected Pair<Integer, Integer> getPositionOfAdapter(Object objWithAdapter) {
		int index = 0;
		if ((objWithAdapter instanceof ViewHolder) || (objWithAdapter instanceof HasViewTypes)) {
			boolean found = false;
			int i = 0;
			while (i < items.size()) {
				Adapter adapter = getAdapterAt(i);
				if (adapter != null) {
					if (adapter.equals(objWithAdapter)) {
						found = true;
						break;
					} else {
						index += adapter.getItemCount();
					}
				} else {
					HolderEntry entry = getEntryAt(i);
					if (entry == null) {
						throw new IllegalStateException("Unknown object type in delegateAdapters");
					} else if (entry.holder.equals(objWithAdapter)) {
						found = true;
						break;
					} else {
						index++;
					}
				}
				i++;
			}
			if (found) {
				return new Pair(Integer.valueOf(i), Integer.valueOf(index));
			}
			return null;
		}
		throw new IllegalArgumentException("Must be an Adapter or ViewHolder");
	}

	/**
	 * Maps a flat position to the index of its entry and the position inside that entry.
	 */
	protected Pair<Integer, Integer> getAdapterForPosition(int position) {
		// Example: for entries [A of 3 items, a static holder, B of 2], position 4 skips A (offset
		// 3) and the holder (offset 4), then lands in B's range 4 to 5, giving (2, 0). Negative
		// positions and positions at or past the total match nothing and throw.
		int offset = 0;
		int i = 0;
		int itemCount = items.size();
		while (i < itemCount) {
			Adapter adapter = getAdapterAt(i);
			int size = adapter != null ? adapter.getItemCount() : 1;
			if (position < offset || position >= offset + size) {
				offset += size;
				i++;
			} else {
				return new Pair(Integer.valueOf(i), Integer.valueOf(position - offset));
			}
		}
		throw new ArrayIndexOutOfBoundsException("Position " + position + " is not valid");
	}

	@SuppressWarnings("unchecked")
	protected <T extends Adapter & HasViewTypes> T getAdapterAt(int index) {
		// Entries that are not delegates yield null, which callers use to tell static holders
		// apart.
		return isAdapterAt(index) ? (T) items.get(index) : null;
	}

	/**
	 * Finds the delegate adapter handling the given view type and caches it.
	 */
	protected Adapter getAdapterForViewType(int viewType) {
		Adapter adapter = adapterByViewType.get(viewType);
		if (adapter != null) {
			return adapter;
		}
		// On a cache miss entries are scanned from last to first, so when types overlap in
		// non-strict mode the latest-added delegate wins and stays cached; an undeclared type
		// throws IllegalStateException.
		int i = items.size() - 1;
		while (i >= 0) {
			adapter = getAdapterAt(i);
			if (adapter == null || !((HasViewTypes) adapter).getViewTypes().contains(Integer.valueOf(viewType))) {
				i--;
			} else {
				adapterByViewType.append(viewType, adapter);
				return adapter;
			}
		}
		throw new IllegalStateException("No adapters support the viewType " + viewType);
	}

	protected HolderEntry getEntryAt(int index) {
		// Returns null for delegate entries; everything else in items is cast to HolderEntry.
		return isAdapterAt(index) ? null : (HolderEntry) items.get(index);
	}

	protected boolean isAdapterAt(int index) {
		// DelegateAdapter implements HasViewTypes too, so a nested DelegateAdapter is treated as a
		// delegate.
		return items.get(index) instanceof HasViewTypes;
	}

	protected void onAdapterChanged(Adapter adapter) {
		Logger.debug(getClass().getSimpleName(), "onAdapterChanged(%s)", adapter);
		// A whole-data change in one delegate is reported as a change of the entire flat list.
		notifyDataSetChanged();
	}

	protected void onAdapterItemRangeChanged(Adapter adapter, int positionStart,
	                                         int itemCount) {
		Pair<Integer, Integer> adapterPos = getPositionOfAdapter(adapter);
		Logger.debug(getClass().getSimpleName(),
				"onAdapterItemRangeChanged(%s, start: %d, startOffset: %d, itemCount: %d)",
				adapter, positionStart, positionStart + adapterPos.second, itemCount);
		// The inner start is shifted by the delegate's flat start: a delegate starting at 5 that
		// changes its items 2 to 3 makes this notify flat positions 7 to 8.
		notifyItemRangeChanged(adapterPos.second + positionStart, itemCount);
	}

	protected void onAdapterItemRangeInserted(Adapter adapter, int positionStart,
	                                          int itemCount) {
		Pair<Integer, Integer> adapterPos = getPositionOfAdapter(adapter);
		Logger.debug(getClass().getSimpleName(),
				"onAdapterItemRangeInserted(%s, start: %d, startOffset: %d, itemCount: %d)",
				adapter, positionStart, positionStart + adapterPos.second, itemCount);
		// Same offset shift as for range changes, applied to the inserted range.
		notifyItemRangeInserted(positionStart + adapterPos.second, itemCount);
	}

	protected void onAdapterItemRangeMoved(Adapter adapter, int fromPosition,
	                                       int toPosition, int itemCount) {
		Logger.debug(getClass().getSimpleName(),
				"onAdapterItemRangeMoved(%s, fromPosition: %d, toPosition: %d, itemCount: %d)",
				adapter, fromPosition, toPosition, itemCount);
		// Moves are not turned into flat positions; notifyDataSetChanged() is called instead.
		notifyDataSetChanged();
	}

	protected void onAdapterItemRangeRemoved(Adapter adapter, int positionStart, int itemCount) {
		Pair<Integer, Integer> adapterPos = getPositionOfAdapter(adapter);
		Logger.debug(getClass().getSimpleName(),
				"onAdapterItemRangeRemoved(%s, start: %d, startOffset: %d, itemCount: %d)",
				adapter, positionStart, positionStart + adapterPos.second, itemCount);
		// Same offset shift, applied to the removed range.
		notifyItemRangeRemoved(positionStart + adapterPos.second, itemCount);
	}

	protected void dispatchItemEvent(Adapter<?> adapter, ViewHolder vh, View v, int position,
	                                 int viewType) {
		// Without a listener clicks are dropped; onBindViewHolder also installs no click handler
		// then.
		if (viewEventListener != null) {
			viewEventListener.onItemViewClick(adapter, vh, v, position, viewType);
		}
	}

	protected void dispatchViewEvent(ViewEvent event, ViewHolder vh, int position) {
		Logger.debug(getClass().getSimpleName(), "onViewEvent(event: %s, position: %d, holder: %s)",
				event, position, vh);
		// A negative position means no entry can be found from it. The event goes to every adapter
		// whose view types contain vh.getItemViewType(), which can be several in non-strict mode.
		if (position < 0) {
			int i = items.size() - 1;
			while (i >= 0) {
				Adapter adapter = getAdapterAt(i);
				if (adapter != null && ((HasViewTypes) adapter).getViewTypes().contains(Integer.valueOf(vh.getItemViewType()))) {
					notifyViewEvent(event, adapter, vh);
				}
				i--;
			}
			return;
		}
		Pair<Integer, Integer> adapterData = getAdapterForPosition(position);
		Adapter adapter = getAdapterAt(adapterData.first);
		if (adapter != null) {
			// A nested DelegateAdapter receives the inner position so it can resolve its own
			// entry; plain delegates get the event directly.
			if (adapter instanceof DelegateAdapter) {
				((DelegateAdapter) adapter).dispatchViewEvent(event, vh,
						adapterData.second);
			} else {
				notifyViewEvent(event, adapter, vh);
			}
		}
	}

	/**
	 * True if any delegate entry declares a type in the given set; static holder entries are not
	 * examined here.
	 */
	private boolean hasConflictingViewType(Set<Integer> viewTypes) {
		int i = items.size() - 1;
		while (i >= 0) {
			Adapter adapter = getAdapterAt(i);
			if (adapter != null) {
				// The delegate's set is copied first because retainAll would alter it, and the
				// sets from ViewTypeDelegate and DelegateAdapter are unmodifiable and would throw.
				Set<Integer> typeIntersection = new HashSet(
						((HasViewTypes) adapter).getViewTypes());
				typeIntersection.retainAll(viewTypes);
				if (!typeIntersection.isEmpty()) {
					return true;
				}
			}
			i--;
		}
		return false;
	}

	private static void notifyViewEvent(ViewEvent event, Adapter adapter, ViewHolder vh) {
		// Maps each event onto the matching Adapter callback of the delegate.
		switch (event) {
			case AttachedToWindow:
				adapter.onViewAttachedToWindow(vh);
				return;
			case Recycled:
				adapter.onViewRecycled(vh);
				return;
			case DetachedFromWindow:
				adapter.onViewDetachedFromWindow(vh);
				return;
			default:
				return;
		}
	}

	@Override
	public Set<Integer> getViewTypes() {
		// Union of every delegate's declared types and every static holder's type, built fresh on
		// each call and returned unmodifiable, so a nested DelegateAdapter exposes its children's
		// types.
		Set<Integer> result = new HashSet<>();
		int i = items.size() - 1;
		while (i >= 0) {
			Adapter adapter = getAdapterAt(i);
			if (adapter != null) {
				for (Integer viewType : ((HasViewTypes) adapter).getViewTypes()) {
					result.add(Integer.valueOf(viewType.intValue()));
				}
			} else {
				HolderEntry entry = getEntryAt(i);
				if (entry == null) {
					throw new IllegalStateException("Unknown object type in delegateAdapters");
				} else {
					result.add(Integer.valueOf(entry.viewType));
				}
			}
			i--;
		}
		return Collections.unmodifiableSet(result);
	}

	// Total number of items over all delegate adapters and static holders.
	@Override
	public int getItemCount() {
		int count = 0;
		int i = items.size() - 1;
		while (i >= 0) {
			Adapter adapter = getAdapterAt(i);
			// A static holder always counts as one item: delegates of 3 and 2 items around one
			// static holder give 6.
			count += adapter != null ? adapter.getItemCount() : 1;
			i--;
		}
		return count;
	}

	// Item id of the given flat position.
	@Override
	public long getItemId(int position) {
		Pair<Integer, Integer> adapterPos = getAdapterForPosition(position);
		Adapter adapter = getAdapterAt(adapterPos.first);
		// Static holders return the id stored in their entry, which addStaticViewHolder sets to
		// -1, the value of RecyclerView.NO_ID.
		return adapter != null ? adapter.getItemId(adapterPos.second)
				: getEntryAt(adapterPos.first).itemId;
	}

	// View type of the given flat position.
	@Override
	public int getItemViewType(int position) {
		Pair<Integer, Integer> adapterPos = getAdapterForPosition(position);
		Adapter adapter = getAdapterAt(adapterPos.first);
		// Static holders report the type they were registered with, which is also the key
		// onCreateViewHolder uses to return them.
		return adapter != null ? adapter.getItemViewType(adapterPos.second)
				: getEntryAt(adapterPos.first).viewType;
	}

	// Binds through the owning delegate and attaches the click listener, if any.
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Pair<Integer, Integer> adapterPos = getAdapterForPosition(position);
		Adapter adapter = getAdapterAt(adapterPos.first);
		// Static holders are not bound here; they keep whatever content the holder already has.
		if (adapter != null) {
			adapter.onBindViewHolder(holder, adapterPos.second);
		}
		if (viewEventListener != null) {
			// The listener is replaced on each bind and captures this bind's position and
			// delegate, which is null for a static holder.
			holder.itemView.setOnClickListener(new ViewUtils.ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					DelegateAdapter.this.dispatchItemEvent(adapter, holder, v, position,
							adapterPos.second);
				}
			});
		}
	}

	// Returns the static holder of the view type or lets the owning delegate create one.
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder staticHolder = staticHolders.get(viewType);
		// A static holder comes back as the same instance every time its type is requested; any
		// other type must be declared by some delegate or getAdapterForViewType throws.
		return staticHolder != null ? staticHolder : getAdapterForViewType(viewType).onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onViewDetachedFromWindow(ViewHolder holder) {
		// getAdapterPosition() is RecyclerView.NO_POSITION (-1) when the position cannot be
		// resolved, which sends dispatchViewEvent down its lookup by view type.
		dispatchViewEvent(ViewEvent.DetachedFromWindow, holder, holder.getAdapterPosition());
	}

	@Override
	public void onViewAttachedToWindow(ViewHolder holder) {
		dispatchViewEvent(ViewEvent.AttachedToWindow, holder, holder.getAdapterPosition());
	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		dispatchViewEvent(ViewEvent.Recycled, holder, holder.getAdapterPosition());
	}

	private <T extends Adapter & HasViewTypes> void insertAdapter(int index, T adapter) {
		// A delegate declaring no types is refused, since types drive both holder creation and
		// conflict checks.
		Set<Integer> adapterViewTypes = adapter.getViewTypes();
		if (adapterViewTypes == null || adapterViewTypes.size() == 0) {
			throw new IllegalArgumentException(
					"Adapter must provide an array of all possible item view types");
		}
		// The set returned for the static holders is intersected with the delegate's types; any
		// overlap rejects the delegate in strict and non-strict mode alike.
		Set<Integer> staticVbTypes = ArrayUtils.keySet(staticHolders);
		staticVbTypes.retainAll(adapter.getViewTypes());
		if (!staticVbTypes.isEmpty()) {
			throw new IllegalArgumentException(adapter
					+ "specifies same view type as existing static view holder");
		} else if (strictViewTypes && hasConflictingViewType(adapterViewTypes)) {
			throw new IllegalArgumentException(adapter + " specifies same view type as existing adapter");
		} else {
			int startPosition;
			int i;
			if (index < 0) {
				// getItemCount() is read before the add, so the old total is the new adapter's first flat
				// position. Example: a total of 5 means the new adapter starts at 5.
				startPosition = getItemCount();
				items.add(adapter);
			} else {
				// For an explicit index the start is the summed size of the entries before it,
				// computed before the insert.
				startPosition = 0;
				i = 0;
				while (i < index) {
					Adapter a = getAdapterAt(i);
					startPosition += a != null ? a.getItemCount() : 1;
					i++;
				}
				items.add(index, adapter);
			}

			// Each delegate gets its own observer that passes the delegate along with every
			// change, so the handlers can find its flat offset.
			AdapterDataObserver adapterObserver = new AdapterDataObserver() {
				@Override
				public void onChanged() {
					DelegateAdapter.this.onAdapterChanged(adapter);
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					DelegateAdapter.this.onAdapterItemRangeChanged(adapter, positionStart, itemCount);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					DelegateAdapter.this.onAdapterItemRangeInserted(adapter, positionStart, itemCount);
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					DelegateAdapter.this.onAdapterItemRangeMoved(adapter, fromPosition, toPosition,
							itemCount);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					DelegateAdapter.this.onAdapterItemRangeRemoved(adapter, positionStart, itemCount);
				}
			};
			// Registered after the delegate is in items, so its callbacks can already locate it;
			// stored so removeAllAdapters can unregister it.
			adapterObservers.put(adapter, adapterObserver);
			adapter.registerAdapterDataObserver(adapterObserver);
			// Announces all items the delegate already holds at its flat start; a delegate with
			// zero items notifies an empty range.
			notifyItemRangeInserted(startPosition, adapter.getItemCount());
		}
	}

	private void insertStaticViewHolder(int index, long itemId, int viewType, ViewHolder holder) {
		// All three checks (same holder, type held by another static holder, type declared by any
		// delegate) apply whether or not strict mode is on.
		if (getPositionOfAdapter(holder) != null) {
			throw new IllegalArgumentException("Duplicate view holder instance");
		} else if (staticHolders.get(viewType) != null) {
			throw new IllegalArgumentException("Duplicate view type of another static view holder");
		} else if (hasConflictingViewType(new HashSet(Arrays.asList(new Integer[]{Integer.valueOf(viewType)})))) {
			throw new IllegalArgumentException("Duplicate view type of a delegate adapter");
		} else {
			staticHolders.put(viewType, holder);
			// Starting at -1 marks the appended case; for an explicit index the loop adds the
			// sizes before it and the later increment makes it exact. Example: index 2 after
			// entries of 3 and 1 items gives -1 + 4 + 1 = 4.
			int startPosition = -1;
			int i;
			if (index > -1) {
				i = 0;
				while (i < index) {
					Adapter adapter = getAdapterAt(i);
					startPosition += adapter != null ? adapter.getItemCount() : 1;
					i++;
				}
				items.add(index, new HolderEntry(itemId, viewType, holder));
				startPosition++;
			} else {
				items.add(new HolderEntry(itemId, viewType, holder));
			}
			if (startPosition != -1) {
				notifyItemInserted(startPosition);
			} else {
				// When appended, the new holder is the last flat item, so its position is the new
				// total minus one.
				notifyItemInserted(getItemCount() - 1);
			}
		}
	}
}
