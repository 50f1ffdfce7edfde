/*
 * A RecyclerView row for plain text that stretches its text view to full width and can preset a
 * string resource when it is built. Each bound TextItem's text then replaces that text.
 */
package app.adapter.delegate

import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.widget.TextView
import callbacks.ResultCallback
import app.list.TextItem

class TextItemHolder @JvmOverloads constructor(parent: ViewGroup, viewType: Int = 0, @StringRes textRes: Int = 0) : ItemViewHolder<TextView>(TextView(parent.context, viewType)), ResultCallback<TextItem>{

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
                                                             )
        // Zero is the default and means no preset text, and onResult overwrites any preset.
        if(textRes != 0) itemView.setText(textRes)
    }

    override fun onResult(vm: TextItem) {
        itemView.text = vm.text
    }
}
