package app.list

/**
 * An item of a RecyclerView list: its view type (a resource id) and how the list's diff matches it
 * with another item.
 */
interface ListItem {
    val viewType: Int

    fun areItemsTheSame(that: ListItem): Boolean = this == that

    fun areContentsTheSame(that: ListItem): Boolean = this == that
}
