package items

import app.list.TextItem

/**
 * Builds plain list items for the shared item holders.
 */
object ListItemFactory {

    /**
     * A text item of the given view type (a resource id), shown by a holder of TextItem.
     */
    fun create(viewType: Int, text: CharSequence?): TextItem = SimpleTextItem(viewType, text)

    private data class SimpleTextItem(override val viewType: Int, override val text: CharSequence?) : TextItem
}
