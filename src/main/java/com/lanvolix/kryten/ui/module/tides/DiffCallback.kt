/*
 * Compares two snapshots of tide rows for DiffUtil, where two rows count as the same item only
 * when they are equal.
 */
package com.lanvolix.kryten.ui.module.tides

import androidx.recyclerview.widget.DiffUtil

class DiffCallback(
    private val oldItems: List<TideRow>,
    private val newItems: List<TideRow>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    /**
     * A row whose fields changed therefore counts as a different item, so it is dispatched as a
     * removal plus an insertion rather than a change.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        areItemsTheSame(oldItemPosition, newItemPosition)

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
