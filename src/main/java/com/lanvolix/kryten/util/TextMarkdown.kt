/*
 * Renders Markdown into a TextView with Markwon, using the app's own fonts for plain, bold, italic
 * and bold-italic text. setMarkdownText builds a fresh Markwon instance on every call, adding
 * linkify, soft-break, network image and MarkdownPlugin, then trims the result. MarkdownPlugin
 * sets heading sizes and divider styling, swaps in custom span factories, and hooks the emphasis
 * visitors. Those visitors flag strong and em in the shared RenderProps before visiting children,
 * and the span factories read and then clear those flags. Nested `***text***` therefore gets the
 * bold-italic face on the inner node.
 */
package com.lanvolix.kryten.util

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import android.text.style.TextAppearanceSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import o2.HtmlFontManager
import app.util2.toPixelInt
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.BlockHandlerDef
import io.noties.markwon.LinkResolver
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.Prop
import io.noties.markwon.RenderProps
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.factory.HeadingSpanFactory
import io.noties.markwon.image.ImageSize
import io.noties.markwon.image.ImageSizeResolverDef
import io.noties.markwon.image.ImagesPlugin
import io.noties.markwon.image.network.NetworkSchemeHandler
import io.noties.markwon.linkify.LinkifyPlugin
import org.commonmark.node.Emphasis
import org.commonmark.node.Heading
import org.commonmark.node.Image
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.StrongEmphasis

object TextMarkdown {
    /**
     * RenderProps keys shared between the emphasis visitors in configureVisitor and the span
     * factories in configureSpansFactory. The visitors set them to true, and the factories read
     * them and reset them to null once they have built a span.
     */
    private val strongKey = Prop.of<Boolean>("strong")
    private val emKey = Prop.of<Boolean>("em")

    /** Callers' form: TextMarkdown.setMarkdownText(view, text). */
    @JvmStatic
    @JvmName("setMarkdownTextOn")
    fun setMarkdownText(textView: TextView, markdownText: String?) = textView.setMarkdownText(markdownText)

    /**
     * A null input returns at once and leaves the view's current text unchanged. The typefaces and
     * the Markwon instance are rebuilt on every call, and nothing is cached between calls.
     */
    fun TextView.setMarkdownText(markdownText: String?) {
        if (markdownText === null) return

        // Each face is the app's font of that Typeface style.
        val plainTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance().getFont(Typeface.NORMAL))
        val italicTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance().getFont(Typeface.ITALIC))
        val boldTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance().getFont(Typeface.BOLD))
        val boldItalicTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance().getFont(Typeface.BOLD_ITALIC))

        val plugin = MarkdownPlugin(
            this,
            plainTypeface,
            boldItalicTypeface,
            boldTypeface,
            italicTypeface
        )
        val markdown = Markwon.builder(context)
            .usePlugin(LinkifyPlugin.create())
            .usePlugin(SoftBreakAddsNewLinePlugin.create())
            .usePlugin(ImagesPlugin.create { it.addSchemeHandler(NetworkSchemeHandler.create()) })
            .usePlugin(plugin)
            .build()

        markdown.setMarkdown(this, markdownText)
        // Strips the leading and trailing whitespace that block rendering leaves, such as a
        // trailing newline after the last paragraph.
        text = text.trim()
    }

    /**
     * Example: "Wind" becomes "**Wind**", which the StrongEmphasis factory below renders in the
     * bold face.
     */
    fun String.wrapBold(): String {
        return "**$this**"
    }

    /**
     * Adds extra space below the last line covered by the span, so paragraphs are spaced by this
     * span and not by blank lines.
     */
    private class PaddingSpan constructor(private val padding: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt
        ) {
            // chooseHeight runs for every line the span touches. Only a line whose range reaches
            // past the span's end gets the padding. For a paragraph ending in a newline, that is
            // its final line, so the padding is added once per paragraph.
            if ((text as Spanned).getSpanEnd(this) <= end - 1) {
                fm.descent += padding
                fm.bottom += padding
            }
        }
    }

    /**
     * Sets the typeface for both measuring and drawing, so line layout uses the same glyph widths
     * that are drawn.
     */
    class TypefaceSpan constructor(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.typeface = typeface
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.typeface = typeface
        }
    }

    /**
     * Clicks go to the configuration's LinkResolver with the stored destination.
     */
    class LinkSpan constructor(private val link: String, private val resolver: LinkResolver) : URLSpan(link) {
        override fun onClick(widget: View) {
            resolver.resolve(widget, link)
        }

        // keeps the surrounding text styling instead of the default link look
        override fun updateDrawState(ds: TextPaint) {}
    }

    /**
     * Holds the view so that theme sizes can be computed relative to its current textSize and
     * resources.
     */
    private class MarkdownPlugin constructor(
        private val view: TextView,
        private val plainTypeface: Typeface,
        private val boldItalicTypeface: Typeface,
        private val boldTypeface: Typeface,
        private val italicTypeface: Typeface
    ) : AbstractMarkwonPlugin() {
        override fun configureTheme(builder: MarkwonTheme.Builder) {
            // Each multiplier is a resource size divided by the view's own text size, so the
            // heading renders at the resource size. For example, a 48px h1 dimension over a 24px
            // textSize gives 2.0. The five entries serve levels 1 to 5 and come from the h1, h3,
            // h4, h5 and subH2 dimensions. Level 6 gets its own span from HeadingStyleFactory. A
            // break height of 0 means no line is drawn under headings.
            builder.headingTypeface(plainTypeface)
                .headingTextSizeMultipliers(floatArrayOf(
                    view.resources.getDimension(R.dimen.textSize_h1) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_h3) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_h4) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_h5) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_subH2) / view.textSize
                ))
                .headingBreakHeight(0)
                .thematicBreakColor(ContextCompat.getColor(view.context, R.color.divider))
                .thematicBreakHeight(view.resources.getDimensionPixelSize(R.dimen.divider_size))
        }

        override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
            // The padding is 8 converted with toPixelInt. It is computed once per plugin
            // configuration and shared by every paragraph span.
            val paddingTop = 8.toPixelInt(view.context)
            builder.setFactory(Paragraph::class.java, {
                    _: MarkwonConfiguration, _: RenderProps ->
                PaddingSpan(paddingTop)
            })
                .setFactory(Heading::class.java, HeadingStyleFactory(view))
                .setFactory(StrongEmphasis::class.java, { _: MarkwonConfiguration, props: RenderProps ->
                    val isStrong: Boolean = true
                    // Inside a StrongEmphasis node, strong is always true, so only the em flag
                    // decides between the bold and bold-italic faces.
                    val isEm: Boolean = props.get(emKey) as Boolean? == true
                    // Both flags are cleared so that a later sibling emphasis does not inherit
                    // them. In `***x***`, the inner node's factory runs first and picks
                    // bold-italic, and the outer one then sees em cleared and picks bold.
                    props.set(strongKey, null)
                    props.set(emKey, null)
                    TypefaceSpan(if (isStrong && isEm) boldItalicTypeface else if (isStrong) boldTypeface else italicTypeface)
                })
                .setFactory(Emphasis::class.java, { _: MarkwonConfiguration, props: RenderProps ->
                    val isStrong: Boolean = props.get(strongKey) as Boolean? == true
                    val isEm: Boolean = props.get(emKey) as Boolean? == true
                    props.set(strongKey, null)
                    props.set(emKey, null)
                    // The em flag is always set here by the Emphasis visitor. The strong flag is
                    // only still set when an unfinished StrongEmphasis encloses this node, which
                    // gives bold-italic. Otherwise the italic face is used.
                    TypefaceSpan(if (isStrong && isEm) boldItalicTypeface else if (isStrong) boldTypeface else italicTypeface)
                })
                .setFactory(Link::class.java, { configuration: MarkwonConfiguration, props: RenderProps ->
                    val link: String = CoreProps.LINK_DESTINATION.require(props)
                    // Two spans cover each link: the bold face, and a LinkSpan that handles clicks
                    // without changing colour or underline.
                    arrayOf<Any>(TypefaceSpan(boldTypeface), LinkSpan(link, configuration.linkResolver()))
                })
        }

        override fun configureVisitor(builder: MarkwonVisitor.Builder) {
            builder.blockHandler(EmptyImageVisitor())
            // The output length is captured before the children are visited, so the span starts at
            // this node's first character. The flag must be set before visitChildren so that
            // nested nodes can see it.
            builder.on(StrongEmphasis::class.java, { v: MarkwonVisitor, strongEmphasis: StrongEmphasis ->
                // flag strong emphasis in the render props, then visit the children
                v.renderProps().set(strongKey, true)
                val length: Int = v.length()
                v.visitChildren(strongEmphasis)
                v.setSpansForNodeOptional(strongEmphasis, length)
            })
            builder.on(Emphasis::class.java, { v: MarkwonVisitor, emphasis: Emphasis ->
                // flag emphasis in the render props, then visit the children
                v.renderProps().set(emKey, true)
                val length: Int = v.length()
                v.visitChildren(emphasis)
                v.setSpansForNodeOptional(emphasis, length)
            })
        }

        override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
            // Installs the density-scaling resolver below for every image in this rendering.
            builder.imageSizeResolver(ImageSizeResolver(view))
        }

        private class ImageSizeResolver constructor(private val view: TextView) : ImageSizeResolverDef() {
            override fun resolveImageSize(imageSize: ImageSize?, imageBounds: Rect, canvasWidth: Int, textSize: Float): Rect {
                // scale the image bounds by the screen density
                imageBounds.right = (imageBounds.right * view.resources.displayMetrics.density).toInt()
                imageBounds.bottom = (imageBounds.bottom * view.resources.displayMetrics.density).toInt()

                return super.resolveImageSize(imageSize, imageBounds, canvasWidth, textSize)
            }
        }

        private class HeadingStyleFactory constructor(private val view: TextView) : HeadingSpanFactory() {
            override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
                val level: Int = CoreProps.HEADING_LEVEL.get(props) as Int
                // Level 6 headings bypass the heading span and take the Text_Small_Transparent
                // text appearance, which is why the multiplier array stops at five.
                if (level == 6) {
                    return TextAppearanceSpan(view.context, R.style.Text_Small_Transparent)
                }
                return super.getSpans(configuration, props)
            }
        }

        private class EmptyImageVisitor : BlockHandlerDef() {
            override fun blockEnd(visitor: MarkwonVisitor, node: Node) {
                // A paragraph that does not start with an image only ensures a newline, so no
                // extra blank line is forced and PaddingSpan supplies the gap. Image-led
                // paragraphs and all other blocks keep the default block ending.
                if (node is Paragraph && node.firstChild !is Image) {
                    visitor.ensureNewLine()
                } else {
                    super.blockEnd(visitor, node)
                }
            }
        }
    }
}
