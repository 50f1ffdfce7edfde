package app.list

/**
 * A list item that shows one text.
 */
interface TextItem : ListItem {
    val text: CharSequence?
}
