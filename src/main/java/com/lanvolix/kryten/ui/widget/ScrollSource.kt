/*
 * Sources of visibility changes; each ordinal picks a VisibilityTracker bit.
 */
package com.lanvolix.kryten.ui.widget

enum class ScrollSource {
    ViewPagerScroll,
    SideMenu,
    RecyclerView,
}
