/*
 * A ViewPager adapter base that keeps each page's saved view state when pages are destroyed and
 * when the adapter saves its state. Subclasses supply each page view and its id. Because hierarchy
 * state is keyed by view id, instantiateItem assigns the id before restoring from the shared
 * viewStates array, and destroyItem saves into that array before removing the page. saveState also
 * records the pages still attached to the pager and bundles the array, and restoreState later
 * replaces it.
 */
package app.adapter.delegate

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

abstract class StatefulPagerAdapter<V : View> protected constructor(private val viewPager: ViewPager) : PagerAdapter() {

    private var viewStates: SparseArray<Parcelable> = SparseArray()

    protected abstract fun getViewId(position: Int): Int

    protected abstract fun createView(container: ViewGroup, position: Int): V?

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val view = item as View
        if (view.isSaveFromParentEnabled) view.saveHierarchyState(viewStates)
        container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // createView must not return null here, or the non-null assertion throws
        // NullPointerException.
        val view: V = createView(container, position)!!
        view.id = getViewId(position)
        if (view.isSaveFromParentEnabled) view.restoreHierarchyState(viewStates)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, ob: Any): Boolean {
        // Pages are the views themselves, so an identity check matches a view to its item.
        return view === ob
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        val bundle = state as Bundle
        bundle.classLoader = loader
        // The key must match the one saveState writes under.
        viewStates = bundle.getSparseParcelableArray("viewStates")
    }

    override fun saveState(): Parcelable? {
        // Children are visited from last to first.
        for (i in viewPager.childCount - 1 downTo 0) {
            val child = viewPager.getChildAt(i)
            if (child.isSaveFromParentEnabled) child.saveHierarchyState(viewStates)
        }
        val bundle = Bundle(1)
        bundle.putSparseParcelableArray("viewStates", viewStates)
        return bundle
    }

    companion object
}
