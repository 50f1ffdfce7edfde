/*
 * Card view that renders the commute forecast: a row of CommuteTabView tabs, a RecyclerView with
 * the selected category's sections, a council message, an attribution block and a link. The
 * presenter calls the CommuteForecastView setters. setCategories flattens the selected category's
 * section groups into heading, divider and section items, and the ItemAdapter hands each item to
 * one of three holders by view type. Tab taps go back to presenter.selectTab, which calls
 * setCategories again, and every URL opened here is reported through presenter.onLinkClicked. The
 * presenter is created lazily, and CommuteForecastDelegate ties the widget to the commute forecast
 * module type.
 */
package com.lanvolix.kryten.ui.module.commute_forecast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.CommuteForecast
import com.lanvolix.kryten.model.module.GenericModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.isEmptyMarkdown
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.common.recycler.ScrollOptionalLinearLayoutManager
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.util.TextMarkdown
import app.util2.isNotNullOrBlank
import app.util2.isNotNullOrEmpty
import app.util2.setDefaultDebouncedClickListener
import app.adapter.delegate.BaseViewHolder as ItemHolder
import list.ItemAdapter
import app.list.ListItem
import app.text.SafeLinkMovementMethod
import app.util.IntentUtils

class CommuteForecastWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ModuleCardView<ConstraintLayout, CommuteForecastView, CommuteForecastPresenter>(
        R.layout.widget_commute_forecast, context, attrs, defStyleAttr
    ),
    CommuteForecastView {

    /**
     * Opens the URL with the application context and then records the tap; it is used by the
     * attribution image, markdown links and the link text.
     */
    private fun openUrl(url: String) {
        IntentUtils.openUrl(App.requireInstance(), url)

        presenter.onLinkClicked()
    }

    override fun setLinkVisible(visible: Boolean) {
        findViewById<View>(R.id.commuteForecast_linkGroup).isVisible = visible
    }

    /**
     * Chooses a holder by item view type: sections, headings and dividers; any other type yields
     * null.
     */
    private var adapter: ItemAdapter? = ItemAdapter { parent, int ->
        when (int) {
            R.id.itemType_commuteForecast_section -> CategorySectionHolder(parent)
            R.id.itemType_commuteForecast_heading -> HeadingHolder(parent)
            R.id.itemType_commuteForecast_divider -> DividerHolder(parent)
            else -> null
        }
    }

    /**
     * Looked up while the widget is constructed. The init block below reads it, so it must stay
     * declared after adapter and before init.
     */
    private var categoryDetailsView =
        findViewById<RecyclerView>(R.id.commuteForecast_categoryDetails)

    init {
        categoryDetailsView.apply {
            // The qualified this refers to the widget's adapter field rather than the
            // RecyclerView's own adapter property; setHasFixedSize(false) lets the list resize as
            // the item count changes between categories.
            layoutManager = ScrollOptionalLinearLayoutManager(context)
            adapter = this@CommuteForecastWidget.adapter
            animation = null
            setHasFixedSize(false)
        }
    }

    /**
     * Rebuilds or rebinds the tabs, then fills the list and message from the category at
     * selectedIndex; if no index matches, the list keeps its previous items.
     */
    override fun setCategories(categories: List<CommuteForecast.Category>, selectedIndex: Int) {
        val tabsDivider = findViewById<View>(R.id.commuteForecast_categoriesTabsDivider)
        val categoriesContainer = findViewById<LinearLayoutCompat>(R.id.commuteForecast_categories)

        // tabs are only rebuilt when the number of categories changes
        val relayout = categoriesContainer.childCount != categories.size
        if (relayout) {
            categoriesContainer.removeAllViews()
        }

        categories.forEachIndexed { index, category ->
            val selected = index == selectedIndex
            if (relayout) {
                val settingTabView = CommuteTabView(context)
                settingTabView.bindTab(category.title ?: context.getString(category.tab.defaultTitle), category.tab)
                settingTabView.setTabSelected(selected)
                // The captured index stays valid for reused tabs, because a tab at the same
                // position keeps the same index.
                settingTabView.setDefaultDebouncedClickListener {
                    presenter.selectTab(index)
                }

                val lp = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                // Only the selected tab gets weight 1, so it takes the spare width of the row
                // while the others stay at their wrapped size.
                lp.weight = if (selected) 1f else 0f
                categoriesContainer.addView(settingTabView, lp)
            } else {
                // Reused tabs keep the click listener they were built with. Title, tab, weight and
                // selection are rebound, and children that are not CommuteTabView are skipped.
                val tabView = categoriesContainer.getChildAt(index) as? CommuteTabView
                if (tabView != null) {
                    tabView.bindTab(category.title ?: context.getString(category.tab.defaultTitle), category.tab)
                    // Falls back to fresh wrap-content params when the existing ones are not
                    // LinearLayoutCompat params.
                    var lp = tabView.layoutParams as? LinearLayoutCompat.LayoutParams
                    if (lp == null) {
                        lp = LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                        )
                    }
                    lp.weight = if (selected) 1F else 0F
                    tabView.layoutParams = lp

                    tabView.setTabSelected(selected)
                }
            }

            if (selected) {
                val sections = mutableListOf<ListItem>()

                // Flattening example: groups [A with a title and two sections, B without a title
                // and with one section] give Heading(0), S, S, Divider(1), S.
                category.sectionGroups?.forEachIndexed { sectionIndex, sectionGroup ->
                    if (sectionIndex != 0
                        && sectionGroup.sections.isNotNullOrEmpty()
                    ) {
                        // No divider goes before the first group or before a group without
                        // sections.
                        sections.add(CommuteForecast.SectionDivider(sectionIndex))
                    }
                    sectionGroup.title?.let { title ->
                        sections.add(CommuteForecast.SectionHeading(sectionIndex, title))
                    }
                    sectionGroup.sections?.forEach {
                        sections.add(it)
                    }
                }

                adapter?.setItems(sections)

                // The message view is shown only when the message is not empty markdown; its text
                // is bound only when the message is non-null.
                findViewById<TextView>(R.id.commuteForecast_councilMessage)?.let { councilMessageView ->
                    category.message?.let { bindMarkdown(councilMessageView, it) }

                    councilMessageView.isVisible = !category.message.isEmptyMarkdown()
                }
            }
        }

        // The tabs and their divider are made visible on every call, even for a single category.
        categoriesContainer.isVisible = true

        tabsDivider?.isVisible = true
    }

    override fun setAttribution(attribution: GenericModule.Markdown) {
        bindMarkdown(findViewById(R.id.commuteForecast_attributionAppText), attribution)

        val imageView = findViewById<AppCompatImageView>(R.id.commuteForecast_attributionImage)

        // The image is loaded only when the attribution carries one, and the image becomes a link
        // only when a link is set.
        attribution.image?.let {
            App.requireInstance().displayImage(imageView, it, null, null)
        }

        attribution.link?.let { url ->
            imageView.isClickable = true
            imageView.setDefaultDebouncedClickListener {
                openUrl(url)
            }
        }
    }

    override fun setLink(link: CommuteForecast.Link) {
        findViewById<TextView>(R.id.commuteForecast_linkText)?.text = link.label

        // Tapping the label opens the link's URL and is counted through onLinkClicked.
        findViewById<TextView>(R.id.commuteForecast_linkText)?.setDefaultDebouncedClickListener {
            openUrl(link.url)
        }
    }

    override fun setAttributionVisible(visible: Boolean) {
        findViewById<View>(R.id.commuteForecast_attributionGroup).isVisible = visible
    }

    /**
     * Binds one section: an optional title and a list of subtitle lines, each coloured by its
     * status.
     */
    private class CategorySectionHolder(parent: ViewGroup) :
        ItemHolder<ViewGroup>(parent, R.layout.view_commute_forecast_section),
        ResultCallback<CommuteForecast.CategorySection> {
        override fun onResult(vm: CommuteForecast.CategorySection) {
            containerView.apply {
                // The title is hidden first, so a recycled holder shows no stale title when this
                // section has none.
                findViewById<TextView>(R.id.commuteForecastSection_title)?.isVisible = false
                vm.title?.let { title ->
                    val titleView = findViewById<TextView>(R.id.commuteForecastSection_title)
                    titleView?.let {
                        it.text = title
                        it.isVisible = title.isNotNullOrBlank()
                    }
                }
                val subtitlesContainer =
                    findViewById<LinearLayoutCompat>(R.id.commuteForecastSection_subtitles)
                subtitlesContainer?.let {
                    // Subtitle rows are rebuilt from scratch on each bind, so rebinding a recycled
                    // holder does not append to old rows; subtitles with empty text are skipped.
                    it.removeAllViews()
                    vm.subtitles?.forEach { subtitle ->
                        if (subtitle.text.isNotNullOrEmpty()) {
                            // The subtitle's state picks the colour, e.g. "status-bad" gives
                            // WARNING and its bad colour.
                            val status =
                                CommuteForecastView.CommuteStatus.fromStatusKey(subtitle.state)

                            val textView = TextView(it.context, R.style.Text).apply {
                                text = subtitle.text
                                setTextColorResource(status.colorResId)
                            }
                            it.addView(
                                textView, LinearLayoutCompat.LayoutParams(
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds a group heading; a non-null but blank title hides the view.
     */
    private class HeadingHolder(parent: ViewGroup) :
        ItemHolder<ViewGroup>(parent, R.layout.view_commute_forecast_heading),
        ResultCallback<CommuteForecast.SectionHeading> {
        override fun onResult(vm: CommuteForecast.SectionHeading) {
            containerView.apply {
                vm.title?.let { title ->
                    val titleView = findViewById<TextView>(R.id.commuteForecastHeading_title)
                    titleView?.let {
                        it.text = title
                        it.isVisible = title.isNotNullOrBlank()
                    }
                }
            }
        }
    }

    /**
     * Dividers carry no data to bind; the view_divider layout is shown as is.
     */
    private class DividerHolder(parent: ViewGroup) :
        ItemHolder<ViewGroup>(parent, R.layout.view_divider),
        ResultCallback<CommuteForecast.SectionDivider> {
        override fun onResult(vm: CommuteForecast.SectionDivider) {
        }
    }

    /**
     * Applies a markdown block to a text view: its text with tappable links, its colour if set,
     * and a whole-view click to its link if set; a null block changes nothing.
     */
    private fun bindMarkdown(textView: TextView, markdown: GenericModule.Markdown?) {
        markdown?.let { markdown ->
            textView.movementMethod = SafeLinkMovementMethod.instance

            TextMarkdown.setMarkdownText(textView, markdown.markdown)

            markdown.color?.toInt()?.let {
                textView.setTextColor(it)
            }

            markdown.link?.let { url ->
                textView.isClickable = true
                textView.setDefaultDebouncedClickListener {
                    openUrl(url)
                }
            }
        }
    }

    /**
     * Adapter delegate that pairs the commute forecast module type with a fresh widget built from
     * the parent's context.
     */
    class CommuteForecastDelegate(parent: ViewGroup) :
        ModuleCardView.ModulePresenter<CommuteForecast, CommuteForecastWidget, CommuteForecastPresenter>(
            Module.ModuleType.COMMUTE_FORECAST, CommuteForecastWidget(parent.context)
        )

    // ui dependencies
    override val presenter: CommuteForecastPresenter by lazy(LazyThreadSafetyMode.NONE) {
        /**
         * Created on first access without synchronisation, so it must be read on one thread only;
         * the UiDependencies bundle is built from the app's services just to hand its
         * analyticsHelper to the presenter.
         */
        val app = App.requireInstance()
        CommuteForecastPresenter(
            UiDependencies(
                app.bus,
                app.broker,
                app.locationProvider,
                app,
                app.ui,
                app.resourceHelper,
                app.fileStore,
                app.config,
                app.repository,
                app.resources,
                app.adsManager
            ).analyticsHelper
        )
    }
}
