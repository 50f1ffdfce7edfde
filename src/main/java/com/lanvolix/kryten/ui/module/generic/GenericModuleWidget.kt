/*
 * Renders a generic module as a card with a title, a stack of sections built from markdown lines
 * and icons, and an optional footer with text, image and link. The presenter is created lazily and
 * pushes data in through the GenericModuleView setters. setSections rebuilds every section view on
 * each call. All markdown goes through bindMarkdown, and every link click goes through openLink,
 * which logs an event when an id is set and then opens the URL.
 */
package com.lanvolix.kryten.ui.module.generic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import androidx.annotation.DimenRes
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.lanvolix.kryten.model.module.GenericModule
import com.lanvolix.kryten.model.module.Module
import com.lanvolix.kryten.model.module.isEmptyMarkdown
import com.lanvolix.kryten.ui.UiDependencies
import com.lanvolix.kryten.ui.module.ModuleCardView
import com.lanvolix.kryten.util.TextMarkdown
import app.databinding.GenericSectionBinding
import image.ImageSpec
import app.util.IntentUtils
import app.text.SafeLinkMovementMethod
import app.util2.setDefaultDebouncedClickListener

class GenericModuleWidget
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        ModuleCardView<LinearLayout, GenericModuleView, GenericModulePresenter>(R.layout.widget_generic, context),
        GenericModuleView
{
    private val sectionContainer: ViewGroup = findViewById(R.id.widgetGeneric_sectionContainer)
    private val footer: TextView = findViewById(R.id.widgetGeneric_footer)
    private val footerImage: ImageView = findViewById(R.id.widgetGeneric_footer_image)
    private val footerContainer: View = findViewById(R.id.widgetGeneric_footer_container)

    // Stays null until setAnalyticsId runs; while it is null, link clicks open the URL without
    // logging.
    private var analyticsId: String? = null

    // NONE mode has no locking, so the first read of presenter must not race across threads.
    private val presenterLazy = lazy(LazyThreadSafetyMode.NONE) {
        val app = App.requireInstance()
        // The UI dependencies are built from the app before the presenter is created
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
        )
        GenericModulePresenter()
    }
    override val presenter: GenericModulePresenter get() = presenterLazy.value

    private fun openLink(url: String)
    {
        // The event is sent before the URL opens and is tagged with the id as item_name.
        analyticsId?.let { id ->
            App.requireInstance()
                    .fileStore
                    .newEvent("generic_module_link_clicked")
                    .addString("item_name", id)
                    .send()
        }
        IntentUtils.openUrl(App.requireInstance(), url)
    }

    // A null markdown leaves the view untouched. Colour and click handling are applied only when
    // the markdown supplies them.
    private fun bindMarkdown(view: TextView, markdown: GenericModule.Markdown?)
    {
        if (markdown != null) {
            view.movementMethod = SafeLinkMovementMethod.instance
            TextMarkdown.setMarkdownText(view, markdown.markdown)
            markdown.color?.let { color ->
                view.setTextColor(color)
            }
            // A link on the markdown makes the whole view clickable and routes taps through
            // openLink.
            markdown.link?.let { link ->
                view.isClickable = true
                view.setDefaultDebouncedClickListener { openLink(link) }
            }
        }
    }

    // Returns a zero-width Space whose height is the dimension in pixels, truncated. For example,
    // 15.75px becomes 15.
    private fun createSpacer(@DimenRes dimenRes: Int): View
    {
        return Space(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, this.resources.getDimension(dimenRes).toInt())
        }
    }

    override fun setTitle(title: String)
    {
        setTitleText(title)
    }

    override fun setFooter(markdown: GenericModule.Markdown?)
    {
        // With no footer, both the text and the image are hidden, while the container's visibility
        // is left as it is.
        if (markdown == null) {
            footer.visibility = View.GONE
            footerImage.visibility = View.GONE
        }
        else {
            footer.visibility = View.VISIBLE
            bindMarkdown(footer, markdown)
            // The image is shown only when the footer supplies a URL, independent of the footer
            // text.
            val footerImageUrl = markdown.image
            if (footerImageUrl != null) {
                footerImage.visibility = View.VISIBLE
                val scaleSpec = ImageSpec.create(4, false)
                val errorSpec = ImageSpec.create(4, true)
                App.requireInstance().displayImage(footerImage, footerImageUrl, scaleSpec, errorSpec)
            }
            else {
                footerImage.visibility = View.GONE
            }
            // The same link is set on the container, so taps anywhere in it open the link, not
            // just taps on the text.
            markdown.link?.let { link ->
                footerContainer.isClickable = true
                footerContainer.setDefaultDebouncedClickListener { openLink(link) }
            }
        }
    }

    override fun setSections(sections: List<GenericModule.Section>)
    {
        // Clearing first makes repeated calls replace the sections rather than append to them.
        sectionContainer.removeAllViews()
        // These image specs are created once and shared by every section icon.
        val scaleSpec = ImageSpec.create(4, false)
        val errorSpec = ImageSpec.create(4, true)
        for ((sectionIndex, section) in sections.withIndex()) {
            // Spacers go only between sections. Three sections get two padding_15 spacers and none
            // before the first.
            if (sectionIndex != 0) {
                sectionContainer.addView(createSpacer(R.dimen.padding_15))
            }

            // Inflated without attaching to the parent, and the root is added only after it is
            // filled.
            val sectionBinding = GenericSectionBinding.inflate(LayoutInflater.from(context), sectionContainer, false)

            // An empty header hides the heading instead of showing a blank line.
            if (section.header.isEmptyMarkdown()) {
                sectionBinding.heading.visibility = View.GONE
            }
            else {
                bindMarkdown(sectionBinding.heading, section.header)
                sectionBinding.heading.visibility = View.VISIBLE
            }

            val sectionIconUrl = section.icon
            if (sectionIconUrl != null) {
                sectionBinding.icon.visibility = View.VISIBLE
                App.requireInstance().displayImage(sectionBinding.icon, sectionIconUrl, scaleSpec, errorSpec)
            }
            else {
                sectionBinding.icon.visibility = View.GONE
            }

            for ((paragraphIndex, paragraph) in section.paragraphs.withIndex()) {
                // A paragraph whose lines are all empty still gets its spacer.
                if (paragraphIndex != 0) {
                    sectionBinding.paragraphContainer.addView(createSpacer(R.dimen.padding_5))
                }

                for (line in paragraph) {
                    // Each non-empty line becomes its own full-width TextView, and empty lines add
                    // nothing.
                    if (!line.isEmptyMarkdown()) {
                        val view = TextView(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)
                        }

                        bindMarkdown(view, line)
                        sectionBinding.paragraphContainer.addView(view)
                    }
                }
            }

            sectionContainer.addView(sectionBinding.root)
        }
    }

    override fun setAnalyticsId(id: String)
    {
        this.analyticsId = id
    }

    // Pairs a fresh widget, built from the parent's context, with the GENERIC_MODULE type.
    class Creator(parent: ViewGroup) :
            ModuleCardView.ModulePresenter<GenericModule, GenericModuleWidget, GenericModulePresenter>(
                    Module.ModuleType.GENERIC_MODULE,
                    GenericModuleWidget(parent.context)
            )
}
