/*
 * Shows the sun and moon details as a `RecyclerView` screen. The presenter is created lazily with
 * the location taken from this controller's arguments, and it calls `setData` with titled groups.
 * Each call builds a new `DelegateAdapter` holding one `DetailAdapter` per group. Each
 * `DetailAdapter` draws a header at adapter position 0, then one row per entry, choosing top,
 * middle, bottom or single backgrounds by position.
 */
package com.lanvolix.kryten.ui.module.sun_moon.detail

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.Location
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.SpacingItemDecoration
import com.lanvolix.kryten.ui.module.SecondLevelController
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsDetailController
import com.lanvolix.kryten.ui.module.sun_moon.detail.DetailView.DetailEntry
import app.adapter.delegate.DelegateAdapter
import app.adapter.delegate.TextItemHolder

class SunMoonDetailView(args: Bundle) : SecondLevelController<RecyclerView, DetailView, SunMoonDetailPresenter>(args), DetailView {

  override val presenter: SunMoonDetailPresenter by lazy(LazyThreadSafetyMode.NONE) {
    with(App.requireInstance()) {
      val dependencies = UiDependencies(bus, broker, locationProvider, this, ui, resourceHelper, fileStore, config, repository, resources, adsManager)
      // The `!!` requires the arguments to carry a location, as `create` builds them.
      SunMoonDetailPresenter(
              this@SunMoonDetailView.getLocation()!!,
              dependencies.locationBroker)
    }
  }

  override fun getTitle(context: Context) = context.getString(R.string.module_sunMoon)

  override fun setData(groups: List<Pair<Int, List<DetailEntry>>>) {
    // A new adapter is set on every call, so the previous groups are replaced rather than merged.
    val adapter = DelegateAdapter(false)

    groups.forEach { group ->
      adapter.addAdapter(DetailAdapter(group.first, group.second))
    }

    contentView?.adapter = adapter
  }

  override fun onContentInflated(contentView: RecyclerView) {
    // The spacing decoration is added once, when the content view is inflated, so it is not
    // stacked on each `setData`.
    contentView.addItemDecoration(SpacingItemDecoration(contentView, 0, R.dimen.padding_10, R.dimen.padding_20))
  }

  override val analyticsScreenName: String
    get() = "sun-and-moon"

  override fun getContentLayoutId(): Int {
    return R.layout.view_recycler
  }

  /**
   * `headerTitleRes` fills the header at position 0; `items` fill the positions after it.
   */
  private class DetailAdapter internal constructor(@param:StringRes private val headerTitleRes: Int, private val items: List<DetailEntry>) : DelegateAdapter.ViewTypeDelegate(R.id.itemType_header, R.id.itemType_item) {

    /**
     * The left padding is read once per adapter and used only for sub-entries.
     */
    private val itemPaddingLeft: Int = App.requireInstance().resources.getDimensionPixelSize(R.dimen.subMoon_subViewPaddingLeft)

    /**
     * `position` is an index into `items`, not an adapter position: with 3 items, index 0 gets the
     * top background, 1 the plain color and 2 the bottom; a single item gets the full background.
     */
    private fun backgroundForPosition(position: Int): Int {
      return if (items.size == 1) {
        R.drawable.bg_list_item
      } else if (position == 0) {
        R.drawable.bg_list_item_top
      } else if (position == items.size - 1) {
        R.drawable.bg_list_item_bottom
      } else {
        R.color.black_10pc
      }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (getItemViewType(position)) {
        R.id.itemType_header -> (holder as TextItemHolder).view.setText(headerTitleRes)
        // Adapter position 2 maps to `items[1]` and gets a divider; only the first row, at
        // position 1, has none.
        R.id.itemType_item -> {
          // Position 0 is the header
          val entry = items[position - 1]
          (holder as CurrentObservationsDetailController.ItemViewHolder)
                  .setKeyValue(entry.name, entry.value, entry.icon)
                  .setPaddingLeft(if (entry.isSubEntry) itemPaddingLeft else 0)
                  .setDividerVisible(position > 1)
                  .setBackgroundRes(backgroundForPosition(position - 1))
        }
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
        R.id.itemType_header -> {
          // The header gets the same padding on left and right, with its own top and bottom
          // values.
          val vh = TextItemHolder(parent, R.style.Text_H5_Light_Bold)
          val pLR = parent.resources.getDimensionPixelSize(R.dimen.padding_30)
          val pT = parent.resources.getDimensionPixelSize(R.dimen.padding_15)
          val pB = parent.resources.getDimensionPixelSize(R.dimen.padding_15_lessSpacing)
          vh.view.setPadding(pLR, pT, pLR, pB)
          vh
        }
        // Any other view type throws, since this adapter only reports the header and item types.
        R.id.itemType_item -> CurrentObservationsDetailController.ItemViewHolder(parent)
        else -> throw IllegalArgumentException("Unimplemented $viewType")
      }
    }

    override fun getItemCount(): Int {
      // An empty list gives no rows at all, so no header is shown either.
      return if (items.isEmpty()) {
        0
      } else {
        1 + items.size
      }
    }

    override fun getItemViewType(position: Int): Int {
      // Every position after 0 is an item row.
      return if (position == 0) {
        R.id.itemType_header
      } else {
        R.id.itemType_item
      }
    }
  }

  companion object {

    /**
     * Packs the location into the arguments that the presenter later reads back through
     * `getLocation`.
     */
    fun create(location: Location): SunMoonDetailView {
      return SunMoonDetailView(SecondLevelController.createArguments(location))
    }
  }
}
