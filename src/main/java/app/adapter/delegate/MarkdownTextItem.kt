/*
 * An immutable list entry that holds a markdown string and tags every instance with the markdown
 * view type.
 */
package app.adapter.delegate

import com.lanvolix.kryten.R
import app.list.ListItem

data class MarkdownTextItem(
        val string: String
        ) : ListItem {

    override val viewType: Int = R.id.viewType_markdown
}
