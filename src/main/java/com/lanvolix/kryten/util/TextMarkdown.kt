package com.lanvolix.kryten.util

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import o2.HtmlFontManager
import q2.TextAppearanceSpan
import app.util2.DimensionUtils

object TextMarkdown {
    private val strongKey = ad.o_2.c<Boolean>("strong")
    private val emKey = ad.o_2.c<Boolean>("em")

    fun TextView.setMarkdownText(markdownText: String?) {
        // A null argument leaves the view's current text in place.
        if (markdownText === null) return

        // The font indices are not in style order: bold comes from index 1 and italic from index
        // 2.
        val plainTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance()[0])
        val italicTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance()[2])
        val boldTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance()[1])
        val boldItalicTypeface = HtmlFontManager.getInstance().getTypeface(App.requireInstance()[3])

        // Arguments are positional, and the constructor takes bold-italic, bold, italic in that
        // order, which differs from the lookup order above.
        val plugin = MarkdownPlugin(
            this,
            plainTypeface,
            boldItalicTypeface,
            boldTypeface,
            italicTypeface
        )
        val markdown = ad.e_2.a(context)
            .a(ld.a_2.n())
            .a(ed.a_2.l())
            .a(fd.p_2.m { it.l(jd.b_2.c()) })
            .a(plugin)
            .build()

        markdown.b(this, markdownText)
        // This trims whatever the view holds after the call above, so leading and trailing
        // whitespace in the result adds no blank space.
        text = text.trim()
    }

    /**
     * Nothing is escaped: "Wind" becomes "**Wind**", and any asterisks already in the string are
     * read as markup too.
     */
    fun String.wrapBold(): String {
        return "**$this**"
    }

    private class PaddingSpan constructor(private val padding: Int) : LineHeightSpan {
        override fun chooseHeight(
            text: CharSequence,
            start: Int,
            end: Int,
            spanstartv: Int,
            v: Int,
            fm: Paint.FontMetricsInt
        ) {
            // Only the line where the span ends gets the padding, and it is added below that line.
            // For a line "abc\n" covering 0..4, a span ending at 3 passes because 3 <= 3. The cast
            // requires Spanned text.
            if ((text as Spanned).getSpanEnd(this) <= end - 1) {
                fm.descent += padding
                fm.bottom += padding
            }
        }
    }

    /**
     * The typeface is set for both measuring and drawing, so line widths are measured with the
     * same font the text is drawn in.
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
     * Clicks hand the raw link to resolver instead of using URLSpan's default handling.
     */
    class LinkSpan constructor(private val link: String, private val resolver: ad.c_2) : URLSpan(link) {
        override fun onClick(widget: View) {
            resolver.a(widget, link)
        }

        // keeps the surrounding text styling instead of the default link look
        override fun updateDrawState(ds: TextPaint) {}
    }

    private class MarkdownPlugin constructor(
        private val view: TextView,
        private val plainTypeface: Typeface,
        private val boldItalicTypeface: Typeface,
        private val boldTypeface: Typeface,
        private val italicTypeface: Typeface
    ) : ad.a_2() {
        override fun c(builder: bd.c_2.a_2) {
            // Sizes are ratios to the view's text size, both in pixels, so 24px over 16px gives
            // 1.5 at any density. The order of the entries matters.
            builder.E(plainTypeface)
                .D(floatArrayOf(
                    view.resources.getDimension(R.dimen.textSize_h1) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_h3) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_h4) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_h5) / view.textSize,
                    view.resources.getDimension(R.dimen.textSize_subH2) / view.textSize
                ))
                .C(0)
                .F(ContextCompat.getColor(view.context, R.color.divider))
                .G(view.resources.getDimensionPixelSize(R.dimen.divider_size))
        }

        override fun e(builder: ad.j_2.a_2) {
            // The value 8 is converted to pixels once, and every PaddingSpan built here shares the
            // result.
            val paddingTop = DimensionUtils.toPixelInt(8, view.context)
            builder.a(uh.u_2::class.java, {
                    _: ad.g_2, _: ad.r_2 ->
                PaddingSpan(paddingTop)
            })
                .a(uh.j_2::class.java, HeadingStyleFactory(view))
                .a(uh.w_2::class.java, { _: ad.g_2, props: ad.r_2 ->
                    val isStrong: Boolean = props.c(strongKey) as Boolean? == true
                    val isEm: Boolean = props.c(emKey) as Boolean? == true
                    props.b(strongKey, null)
                    props.b(emKey, null)
                    TypefaceSpan(if (isStrong && isEm) boldItalicTypeface else if (isStrong) boldTypeface else italicTypeface)
                })
                .a(uh.g_2::class.java, { _: ad.g_2, props: ad.r_2 ->
                    val isStrong: Boolean = props.c(strongKey) as Boolean? == true
                    val isEm: Boolean = props.c(emKey) as Boolean? == true
                    props.b(strongKey, null)
                    props.b(emKey, null)
                    TypefaceSpan(if (isStrong && isEm) boldItalicTypeface else if (isStrong) boldTypeface else italicTypeface)
                })
                .a(uh.o_2::class.java, { configuration: ad.g_2, props: ad.r_2 ->
                    val link: String = bd.b_2.e.d(props)
                    // Links get the bold typeface plus LinkSpan, which leaves the colour and
                    // underline unchanged.
                    arrayOf<Any>(TypefaceSpan(boldTypeface), LinkSpan(link, configuration.d()))
                })
        }

        override fun f(builder: ad.l_2.b_2) {
            builder.c(EmptyImageVisitor())
            builder.b(uh.w_2::class.java, { v: ad.l_2, strongEmphasis: uh.w_2 ->
                // flag strong emphasis in the render props, then visit the children
                v.B().b(strongKey, true)
                // The length is taken before visiting, so it marks where this node's text begins.
                val length: Int = v.length()
                v.b(strongEmphasis)
                v.a(strongEmphasis, length)
            })
            builder.b(uh.g_2::class.java, { v: ad.l_2, emphasis: uh.g_2 ->
                // flag emphasis in the render props, then visit the children
                v.B().b(emKey, true)
                val length: Int = v.length()
                v.b(emphasis)
                v.a(emphasis, length)
            })
        }

        override fun d(builder: ad.g_2.b_2) {
            builder.j(ImageSizeResolver(view))
        }

        private class ImageSizeResolver constructor(private val view: TextView) : fd.n_2() {
            override fun b(imageSize: fd.l_2?, imageBounds: Rect, canvasWidth: Int, textSize: Float): Rect {
                // scale the image bounds by the screen density
                imageBounds.right = (imageBounds.right * view.resources.displayMetrics.density).toInt()
                imageBounds.bottom = (imageBounds.bottom * view.resources.displayMetrics.density).toInt()

                return super.b(imageSize, imageBounds, canvasWidth, textSize)
            }
        }

        private class HeadingStyleFactory constructor(private val view: TextView) : cd.e_2() {
            override fun a(configuration: ad.g_2, props: ad.r_2): Any? {
                // The cast throws if the level is absent. Level 6 gets the small transparent text
                // appearance, and every other level keeps the default heading style.
                val level: Int = bd.b_2.d.d(props) as Int
                if (level == 6) {
                    return TextAppearanceSpan(view.context, R.style.Text_Small_Transparent)
                }
                return super.a(configuration, props)
            }
        }

        private class EmptyImageVisitor : ad.b_2() {
            override fun b(visitor: ad.l_2, node: uh.s_2) {
                if (node is uh.u_2 && node.d() !is uh.m_2) {
                    visitor.o()
                } else {
                    super.b(visitor, node)
                }
            }
        }
    }
}
