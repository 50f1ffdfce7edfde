/*
 * Holds a list of nullable items for an AdapterView: setItems replaces them all and notifies
 * observers, and getView passes each row's position, its recycled view cast to V, and its item to
 * the subclass's createView.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/** A list adapter over a list of items whose rows are made by createView. */
abstract class ListAdapterBase<T, V : View> : BaseAdapter() {

    private val items = ArrayList<T?>()

    abstract fun createView(position: Int, convertView: V?, parent: ViewGroup, item: T?): V

    fun setItems(list: List<T?>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T? = items[position]

    /**
     * Ids are positions, so row 3 has id 3 whatever item it holds.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    @Suppress("UNCHECKED_CAST")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        createView(position, convertView as V?, parent, getItem(position))
}
