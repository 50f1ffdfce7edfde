/*
 * A RecyclerView adapter over a private list of ListItem. setItems replaces the whole list and
 * then either dispatches a DiffUtil result or falls back to a full refresh. Each item's viewType
 * picks the holder type. Holders come from the constructor function, with onUnknownViewType as the
 * fallback. Binding hands the item to holders that implement ResultCallback.
 */
package list

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import app.list.ListItem

open class ItemAdapter(private val useDiffUtil: Boolean = true,
                                private val createViewHolderFn: (ViewGroup, Int) -> RecyclerView.ViewHolder?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = ArrayList<ListItem>()

    internal fun setItems(newItems: List<ListItem>) {
        val diff = if (useDiffUtil)
            // The diff must be computed before the list is cleared, because the callback reads the
            // old items and itemCount.
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        this@ItemAdapter.areItemsTheSame(items[oldItemPosition], newItems[newItemPosition])

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                        this@ItemAdapter.areContentsTheSame(items[oldItemPosition], newItems[newItemPosition])

                override fun getOldListSize(): Int {
                    // itemCount is still the old list's size here, since items is replaced only
                    // after calculateDiff returns.
                    return itemCount
                }

                override fun getNewListSize(): Int {
                    return newItems.size
                }
            })
        else
            null

        items.clear()
        items.addAll(newItems)

        // A diff sends position-level change events; without one, every row is rebound through
        // notifyDataSetChanged.
        diff?.dispatchUpdatesTo(this) ?: run { notifyDataSetChanged() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A null result goes to onUnknownViewType, which by default throws with the resource name
        // of viewType. viewType is therefore expected to be a resource id; otherwise
        // getResourceName throws Resources.NotFoundException.
        return createViewHolderFn(parent, viewType) ?: onUnknownViewType(parent, viewType)
    }

    open fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem.areItemsTheSame(newItem)

    open fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem.areContentsTheSame(newItem)

    open fun onUnknownViewType(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        throw NotImplementedError(parent.resources.getResourceName(viewType))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Holders that don't implement ResultCallback are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ResultCallback<ListItem>)?.onResult(items[position])
    }
}
