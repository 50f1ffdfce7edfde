/*
 * Shared base for the widget layouts. All view changes go through a RemoteViewUpdater held by the
 * parent as views. One constructor inflates a RemoteViews for a widget id; the other writes
 * straight into an existing ViewGroup and passes -1 as the id. Error text swaps the content area
 * for an error view. The hooks these layouts don't use are left empty, and the id-list getters
 * return empty arrays.
 */
package appwidget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import com.lanvolix.kryten.R
import com.lanvolix.kryten.util.ValueFormatter
import widget.RemoteViewUpdater

internal abstract class WidgetBase : AbstractWidgetView {
    /**
     * The layout resource chosen by the subclass becomes the RemoteViews that later calls will
     * change.
     */
    constructor(context: Context, widgetId: Int, layoutId: Int) : super(context, RemoteViewUpdater.RemoteViewsUpdater(RemoteViews(context.packageName, layoutId)), widgetId)

    /**
     * There is no widget id when drawing into a live ViewGroup, so -1 is passed.
     */
    constructor(appWidgetView: ViewGroup) : super(appWidgetView.getContext(), RemoteViewUpdater.ViewGroupUpdater(appWidgetView), -1)

    override fun setDescriptionText(description: String?, errorText: String?) {
        // Any non-null error, even an empty string, hides the content and shows the error view.
        // Null restores the content, and the description text is not written either way.
        if (errorText != null) {
            views.setVisibility(R.id.appWidget_error, View.VISIBLE)
            views.setText(R.id.appWidget_error, errorText)
            views.setVisibility(R.id.appWidget_content, View.GONE)
        } else {
            views.setVisibility(R.id.appWidget_error, View.GONE)
            views.setVisibility(R.id.appWidget_content, View.VISIBLE)
        }
    }

    override fun setDescriptionMaxLines(maxLines: Int) {}
    override fun setFollowingDaysVisible(isVisible: Boolean) {}
    override fun setTemperatureText(text: String?) {
        // The text is passed through ValueFormatter.formatWholeDegrees before it is shown.
        views.setText(R.id.appWidget_temperature, ValueFormatter.formatWholeDegrees(text))
    }

    override fun getContainerIds(): IntArray? {
        // These return empty arrays rather than null, so callers that loop over the ids have
        // nothing to do.
        return emptyArray<Int>().toIntArray()
    }

    override fun getNaIds(): IntArray? {
        return emptyArray<Int>().toIntArray()
    }

    override fun getLabelIds(): IntArray? {
        return emptyArray<Int>().toIntArray()
    }

    override fun setPartDayVisible(isVisible: Boolean) {}
}
