/*
 * A RecyclerView row that shows one markdown string. The init block makes the text view full width
 * and as tall as its content, centres it, and pads it from dimension resources. Each onResult call
 * then renders the bound item's string through TextMarkdown.
 */
package app.adapter.delegate

import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.R
import com.lanvolix.kryten.util.TextMarkdown
import callbacks.ResultCallback
import app.util2.setPaddingRelative

class MarkdownTextHolder(parent: ViewGroup, viewType: Int) : ItemViewHolder<TextView>(TextView(parent.context, viewType)), ResultCallback<MarkdownTextItem>{

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
                                                             )
        itemView.gravity = Gravity.CENTER
        // Start and end both use padding_15, top uses padding_20 and bottom uses
        // padding_20_lessSpacing, each converted to whole pixels for the device density.
        itemView.setPaddingRelative(
                itemView.resources.getDimensionPixelSize(R.dimen.padding_15),
                itemView.resources.getDimensionPixelSize(R.dimen.padding_20),
                itemView.resources.getDimensionPixelSize(R.dimen.padding_15),
                itemView.resources.getDimensionPixelSize(R.dimen.padding_20_lessSpacing))
    }

    override fun onResult(vm: MarkdownTextItem) {
        with(TextMarkdown) { itemView.setMarkdownText(vm.string) }
    }
}
