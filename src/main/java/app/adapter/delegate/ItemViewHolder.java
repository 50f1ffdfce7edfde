package app.adapter.delegate;

import android.view.View;

/**
 * A subclass of {@link BaseViewHolder} that has access to the Item View, which is automatically
 * set as {@link #itemView} during initialization.
 */
public class ItemViewHolder<V extends View> extends BaseViewHolder<V> {

	/**
	 * Primary View for this <code>ViewHolder</code>.
	 */
	public final V itemView;

	/**
	 * The field keeps the concrete type V, so callers need no cast.
	 */
	public ItemViewHolder(V v) {
		super(v);
		itemView = v;
	}
}
