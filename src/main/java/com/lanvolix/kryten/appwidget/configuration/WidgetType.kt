/*
 * Maps each of four widget kinds to a numeric id, a provider class and a layout resource, and
 * builds the matching view for each kind. A caller holding only a layout resource id can get the
 * type through forLayoutResId. It can then call createView with a context and location id, or
 * createViewHolder with a parent ViewGroup. Both methods pick the same view class for each
 * constant. Only the two smaller kinds have a preview width.
 */
package com.lanvolix.kryten.appwidget.configuration

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import appwidget.AbstractWidgetView
import appwidget.SmallWidget
import appwidget.WideWidget
import appwidget.Widget4x1View
import appwidget.Widget4x2View
import com.lanvolix.kryten.R
import com.lanvolix.kryten.appwidget.Met1x1WidgetProvider
import com.lanvolix.kryten.appwidget.Met2x1WidgetProvider
import com.lanvolix.kryten.appwidget.Met4x1WidgetProvider
import com.lanvolix.kryten.appwidget.Met4x2WidgetProvider
import widget2.MetWidgetProvider

/**
 * Each id repeats the width and height digits of its constant name, so WIDGET_4_2 gets 42.
 */
internal enum class WidgetType constructor(val id: Int, val providerClass: Class<out MetWidgetProvider>, @param:LayoutRes @field:LayoutRes val layoutResId: Int) {
    WIDGET_1_1(11, Met1x1WidgetProvider::class.java, R.layout.app_widget_1x1),
    WIDGET_2_1(21, Met2x1WidgetProvider::class.java, R.layout.app_widget_2x1),
    WIDGET_4_1(41, Met4x1WidgetProvider::class.java, R.layout.app_widget_4x1),
    WIDGET_4_2(42, Met4x2WidgetProvider::class.java, R.layout.app_widget_4x2);

    /**
     * Only WIDGET_1_1 and WIDGET_2_1 have a preview width dimension. WIDGET_4_1 and WIDGET_4_2 get
     * -1, so callers must test for -1 before passing the result to Resources.
     */
    @DimenRes
    fun getPreviewWidthResId(): Int {
        when (this) {
            WidgetType.WIDGET_1_1 -> {
                return R.dimen.appWidget_1x1_previewWidth
            }
            WidgetType.WIDGET_2_1 -> {
                return R.dimen.appWidget_2x1_previewWidth
            }
            else -> {
                return -1
            }
        }
    }

    fun createView(context: Context, locationId: Int): AbstractWidgetView {
        val view: AbstractWidgetView
        // The when covers all four constants. A new constant will not compile until it has a view
        // class here and in createViewHolder.
        when (this) {
            WidgetType.WIDGET_1_1 -> {
                view = SmallWidget(context, locationId)
            }
            WidgetType.WIDGET_2_1 -> {
                view = WideWidget(context, locationId)
            }
            WidgetType.WIDGET_4_1 -> {
                view = Widget4x1View(context, locationId)
            }
            WidgetType.WIDGET_4_2 -> {
                view = Widget4x2View(context, locationId)
            }
        }
        return view
    }

    fun createViewHolder(viewGroup: ViewGroup): AbstractWidgetView {
        val view: AbstractWidgetView
        when (this) {
            WidgetType.WIDGET_1_1 -> {
                view = SmallWidget(viewGroup)
            }
            WidgetType.WIDGET_2_1 -> {
                view = WideWidget(viewGroup)
            }
            WidgetType.WIDGET_4_1 -> {
                view = Widget4x1View(viewGroup)
            }
            WidgetType.WIDGET_4_2 -> {
                view = Widget4x2View(viewGroup)
            }
        }
        return view
    }

    companion object {

        /**
         * Scans the four constants in declaration order and returns the first whose layout
         * matches. An unknown layout id throws a plain Exception instead of returning null, so
         * callers must be ready to catch it.
         */
        @JvmStatic
        fun forLayoutResId(layoutResId: Int): WidgetType {
            for (widgetType in WidgetType.values()) {
                if (widgetType.layoutResId == layoutResId) {
                    return widgetType
                }
            }
            throw Exception("This layout does not have a widget type!")
        }
    }
}
