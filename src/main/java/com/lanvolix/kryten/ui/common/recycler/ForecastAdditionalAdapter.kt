/*
 * Adapter that builds AdditionalForecastViewHolder rows for the additional-forecast view type and
 * sends any other type to onUnknownViewType. The highlighted flag starts true and is handed to
 * each newly created holder.
 */
package com.lanvolix.kryten.ui.common.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvolix.kryten.R
import list.ItemAdapter

class ForecastAdditionalAdapter : ItemAdapter(false, NoViewHolderFactory) {

    private var highlighted = true

    fun setHighlighted(value: Boolean) {
        // Setting the current value again is a no-op, so no refresh is triggered.
        if (highlighted != value) {
            highlighted = value
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == R.id.viewType_additional_forecast -> AdditionalForecastViewHolder(
                highlighted,
                parent
            )
            else -> onUnknownViewType(parent, viewType)
        }
    }

    /**
     * Returns null for every view type; holder creation happens in the onCreateViewHolder
     * override.
     */
    internal object NoViewHolderFactory : (ViewGroup, Int) -> RecyclerView.ViewHolder? {
        override fun invoke(p1: ViewGroup, p2: Int) = null
    }
}
