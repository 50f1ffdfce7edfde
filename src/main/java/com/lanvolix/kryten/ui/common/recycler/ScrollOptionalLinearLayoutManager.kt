/*
 * LinearLayoutManager that allows scrolling in either direction only when scrollEnabled is true
 * (false by default); otherwise the parent's orientation check decides.
 */
package com.lanvolix.kryten.ui.common.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class ScrollOptionalLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    private val scrollEnabled: Boolean = false
) : LinearLayoutManager(context) {

    override fun canScrollHorizontally() = scrollEnabled && super.canScrollHorizontally()

    override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()
}
