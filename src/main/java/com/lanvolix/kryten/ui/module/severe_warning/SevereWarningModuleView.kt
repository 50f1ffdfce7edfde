/*
 * Renders the severe weather card on the home screen: a coloured heading that toggles the warning
 * list, a footer "view all" text, and a RecyclerView of warning rows. The card's presenter drives
 * it through the WarningView methods setSummary, showItems and shareWarning. Heading clicks go
 * back to the presenter's toggleWarnings. Each row is bound by SevereWarningDetailViewHolder
 * through onResult, which keeps the latest item so that its click handlers call that item's
 * callbacks. SevereWarningModuleViewHolder wraps a new card for the home list and expands the
 * warnings at once when the home presenter is active.
 */
package com.lanvolix.kryten.ui.module.severe_warning

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.welveza.android.widget.LinearLayout
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.WarningModule
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.DividerItemDecoration
import com.lanvolix.kryten.ui.common.recycler.ScrollOptionalLinearLayoutManager
import com.lanvolix.kryten.ui.home.HomePresenter
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.util.TextMarkdown
import app.databinding.SevereWarningDetailBinding
import app.util2.animateVisibility
import app.util2.isNotNullOrEmpty
import app.util2.setCompoundDrawablesRes
import app.util2.setCompoundDrawablesWithIntrinsicBounds
import app.util2.setVisibleIfNotEmpty
import app.util2.setDefaultDebouncedClickListener
import app.adapter.delegate.BaseViewHolder as AugmentedViewHolder
import app.list.ListItem
import list.ItemAdapter

/**
 * Card whose content is a LinearLayout, and which is itself the WarningView that its presenter
 * talks to.
 */
class SevereWarningModuleView(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
)
	: ModuleCardView<LinearLayout, WarningView, SevereWarningPresenter>(
	R.layout.view_severe_warning,
	context,
	attrs,
	defStyleAttr
),
	WarningView {

	private var recyclerView: RecyclerView? = null
	/**
	 * Every row uses the same holder type, so the view-type argument is ignored. This is declared
	 * above the init block, so it is already set when init hands it to the RecyclerView.
	 */
	private var adapter: ItemAdapter? = ItemAdapter { parent, _ ->
		SevereWarningDetailViewHolder(parent)
	}
	private var headingView: TextView? = null

	/**
	 * Built on first access only, and without locking, so it must only be touched from one thread,
	 * as the view's click and bind calls are.
	 */
	override val presenter by lazy(LazyThreadSafetyMode.NONE) {
		with(App.requireInstance()) {
			UiDependencies(
				bus,
				broker,
				locationProvider,
				this,
				ui,
				resourceHelper,
				fileStore,
				config,
				repository,
				resources,
				adsManager
			)
			SevereWarningPresenter()
		}
	}

	/**
	 * The colours are resource ids, resolved through ContextCompat before being set on the
	 * heading. Nothing happens if the heading was not found.
	 */
	override fun setSummary(@ColorRes bgColor: Int, headingText: String, @ColorRes txtColor: Int) {
		headingView?.apply {
			setBackgroundColor(ContextCompat.getColor(context, bgColor))
			setTextColor(ContextCompat.getColor(context, txtColor))
			text = headingText
		}
	}

	/**
	 * Opens the system share chooser with a plain-text subject and message.
	 */
	override fun shareWarning(shareMessage: String, shareSubject: String, app: App) {
		val intent = Intent(Intent.ACTION_SEND).apply {
			type = "text/plain"
			putExtra(Intent.EXTRA_SUBJECT, shareSubject)
			putExtra(Intent.EXTRA_TEXT, shareMessage)
		}
		ContextCompat.startActivity(
			context,
			Intent.createChooser(intent, resources.getString(R.string.share)),
			null
		)
	}

	/**
	 * Worked cases for the heading chevron: expanded with warnings shows the up chevron, and
	 * expanded with an empty or null list shows the down chevron. Collapsed removes the end
	 * drawable.
	 */
	override fun showItems(warnings: List<ListItem>, is_expanded: Boolean) {
		val hasWarnings = warnings.isNotNullOrEmpty()
		headingView?.run {
			if (is_expanded) {
				setCompoundDrawablesRes(
					end = when {
						hasWarnings -> R.drawable.ic_chevron_up_white
						else -> R.drawable.ic_chevron_down_white
					}
				)
			} else {
				setCompoundDrawablesWithIntrinsicBounds(end = null)
			}
		}

		// An empty footer text goes with an empty list, so "view all" appears only when there is
		// something to see.
		val seeAllText = when {
			hasWarnings -> resources.getString(R.string.severe_weather_view_all)
			else -> ""
		}
		setFooterText(seeAllText)
        // Items are replaced only when there are warnings. With none, the old rows stay in the
        // adapter, but the list is hidden just below.
        if(hasWarnings)
            adapter?.setItems(warnings)
        recyclerView?.apply {
            animateVisibility(hasWarnings)
        }
	}

	init {
		// Runs after the property initialisers above, since Kotlin runs those and init blocks in
		// source order.
		recyclerView = findViewById<RecyclerView>(R.id.severeWeather_view).apply {
            layoutManager = ScrollOptionalLinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context))
            // Qualified because, inside apply, a bare adapter would mean the RecyclerView's own
            // property.
            adapter = this@SevereWarningModuleView.adapter
            animation = null
            // hasFixedSize controls whether we want a list to be remeasured when items change,
            // considering our single item can expand it can need remeasuring
            setHasFixedSize(false)
        }

		// Clicking the heading asks the presenter to flip the expanded state of the warnings.
		headingView = findViewById<TextView>(R.id.severeWeather_heading).apply {
			setOnClickListener {
				presenter.toggleWarnings()
			}
		}
	}

	/**
	 * Row for one warning. It is bound through ResultCallback.onResult rather than through a bind
	 * method of its own.
	 */
	class SevereWarningDetailViewHolder(parent: ViewGroup)
		: AugmentedViewHolder<ViewGroup>(parent, R.layout.widget_severe_warning_detail),
		ResultCallback<WarningView.SevereWarningItem> {

		private val binding = SevereWarningDetailBinding.bind(view)
		/**
		 * Last markdown rendered into each text view, so that a recycled holder re-renders only
		 * when the text differs.
		 */
		private var lastMarkdown: String? = ""
		private var lastDetailMarkdown: String? = ""
		/**
		 * Item last bound. The click listeners set once in init read it at click time, so they act
		 * for whatever row is currently shown.
		 */
		private var currentItem: WarningView.SevereWarningItem? = null

		init {
			binding.severeWeatherDetailToggle.setDefaultDebouncedClickListener {
				currentItem?.onTitleClick?.invoke()
			}
			binding.severeWeatherDetailShare.setDefaultDebouncedClickListener {
				currentItem?.onShareClick?.invoke()
			}
		}

		private fun SevereWarningDetailBinding.updateDetailToggle(detailAvailable: Boolean, isExpanded: Boolean) {
			// The detail body shows only when detail exists and the item is expanded. With no
			// detail, both the body and the toggle are hidden, whatever the expanded flag says.
			val showDetails = detailAvailable && isExpanded
			severeWeatherDetailLayout.animateVisibility(showDetails)
			severeWeatherDetailToggle.run {
				animateVisibility(detailAvailable)

				// Label and chevron are updated only while the toggle is visible: expanded gives
				// the hide text with an up chevron, and collapsed gives the view text with a down
				// chevron.
				if (detailAvailable) {
					text = resources.getString(if (isExpanded) R.string.severe_weather_details_hide else R.string.severe_weather_details_view)
					setCompoundDrawablesRes(
                        end = when {
                            isExpanded -> R.drawable.ic_chevron_up
                            else -> R.drawable.ic_chevron_down
                        }
					)
				}
			}
		}

		override fun onResult(vm: WarningView.SevereWarningItem) {
			currentItem = vm
			with(binding) {
				severeWeatherTitle.run {
					text = vm.name
					setVisibleIfNotEmpty()
					// A zero icon id means no icon. Bounds are set by hand because
					// setCompoundDrawablesRelative draws with the drawable's existing bounds, here
					// a square of the dimension size.
					setCompoundDrawablesRelative(
						vm.icon.takeIf { it != 0 }?.let {
							ContextCompat.getDrawable(context, it)?.apply {
								val size = resources.getDimensionPixelSize(R.dimen.severeWeather_specificIcon_size)
								setBounds(0, 0, size, size)
							}
						}, null, null, null
					)
				}

				with(severeWeatherDetailSummary) {
					if (lastMarkdown != vm.markdown) {
						TextMarkdown.setMarkdownText(this, vm.markdown)
						lastMarkdown = vm.markdown
					}
				}

				val detailMarkdown = vm.detailMarkdown
				if (lastDetailMarkdown != detailMarkdown) {
					TextMarkdown.setMarkdownText(severeWeatherDetailMarkdown, detailMarkdown)
					lastDetailMarkdown = detailMarkdown
				}

				// The share button shows only when the item has share text, while the toggle
				// depends on the detail markdown.
				severeWeatherDetailShare.animateVisibility(vm.share.isNotNullOrEmpty())
				updateDetailToggle(vm.detailMarkdown.isNotNullOrEmpty(), vm.expanded)
			}
		}
	}

	/**
	 * Holder for the home list that builds a fresh card from the parent's context for the
	 * SEVERE_WEATHER module type.
	 */
	class SevereWarningModuleViewHolder(parent: ViewGroup, homePresenter: HomePresenter) : ModuleCardView.ModulePresenter<WarningModule, SevereWarningModuleView, SevereWarningPresenter>(
		Module.ModuleType.SEVERE_WEATHER,
		SevereWarningModuleView(parent.context)
	) {

		init {
			// When the home presenter is active, the warnings start expanded as soon as the holder
			// is created.
			if (homePresenter.active) {
				presenter.expandWarnings()
			}
		}
	}
}
