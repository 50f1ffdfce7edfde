package app.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A ViewHolder that keeps its item view under its own type.
 */
open class BaseViewHolder<V : View>(@JvmField val view: V) : RecyclerView.ViewHolder(view) {

    /**
     * Inflates layoutRes into parent's context, without attaching it.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parent: ViewGroup, @LayoutRes layoutRes: Int) :
        this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false) as V)

    val containerView: V get() = view

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(@IdRes id: Int): T = view.findViewById<T>(id) as T
}
