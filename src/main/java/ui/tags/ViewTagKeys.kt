package ui.tags

import com.lanvolix.kryten.R

/**
 * Keys of the tags the app keeps on views.
 */
object ViewTagKeys {
    /** The running visibility animator of a view. */
    val animatorTagKey: Int get() = R.id.tag_animator
}
