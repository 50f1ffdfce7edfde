/*
 * Draws tide heights as one smooth line in a view whose width grows with the entry count. Setting
 * entries marks the path dirty and requests layout, because onMeasure derives the width from the
 * count; a size change also marks it dirty. onDraw rebuilds the cached path only when dirty,
 * sorted by time and scaled between the lowest and highest height, and redraws the cached path
 * otherwise.
 */
package com.lanvolix.kryten.ui.module.tides

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import org.joda.time.DateTime
import kotlin.math.roundToInt

class TideGraphView(context: Context) : View(context) {
    var entries: List<Entry> = emptyList()
        set(value) {
            if (field != value) {
                field = value
                dirty = true
                requestLayout()
            }
        }

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    private val path = Path()
    private var dirty = false
    private var segmentWidth = 6f * context.resources.displayMetrics.density

    /**
     * Maps low to the bottom (height) and high to the top (0). With low 0, high 2, height 100, 0.5
     * gives 75. Requires high >= low; equal bounds map every value to the middle.
     */
    private fun scaleHeight(value: Float, low: Float, high: Float): Float {
        check(height > 0)
        check(high >= low)
        if (high == low) return height / 2f
        return height - (((value - low) / (high - low)) * height).coerceIn(0f, height.toFloat())
    }

    /**
     * Control points share each end's y and sit half a segment inward, so the curve leaves and
     * enters flat and segments join smoothly.
     */
    private fun drawCurveSegment(path: Path, lx: Float, ly: Float, rx: Float, ry: Float) {
        path.moveTo(lx, ly)
        path.cubicTo(lx + (segmentWidth / 2f), ly, rx - (segmentWidth / 2f), ry, rx, ry)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dirty) {
            dirty = false
            path.reset()
            if (entries.isEmpty() || width <= 0 || height <= 0) {
                // draw nothing
            } else {
                val list = entries.sorted()

                @Suppress("CheckResult")
                val lowest = list.minByOrNull { it.tideHeight }!!
                @Suppress("CheckResult")
                val highest = list.maxByOrNull { it.tideHeight }!!
                val low = lowest.tideHeight
                val high = highest.tideHeight
                @Suppress("CheckResult")
                val mid = low + (high - low) / 2

                var lx = 0f
                var rx: Float
                // The lead-in starts at x 0 at the second entry's height, or mid for a single
                // entry. With heights 1, 3, 2 it starts at 3, passes 1, 3, 2 at one, two and three
                // segment widths, and ends at four widths at 3, the second-to-last entry.
                var ly = scaleHeight(list.getOrNull(1)?.tideHeight ?: mid, low, high)
                var ry: Float

                for (entry in list) {
                    rx = lx + segmentWidth
                    ry = scaleHeight(entry.tideHeight, low, high)
                    drawCurveSegment(path, lx, ly, rx, ry)
                    lx = rx
                    ly = ry
                }

                rx = lx + segmentWidth
                ry = scaleHeight(list.getOrNull(list.size - 2)?.tideHeight ?: mid, low, high)
                drawCurveSegment(path, lx, ly, rx, ry)
            }
        }
        if (!path.isEmpty) {
            canvas.drawPath(path, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        dirty = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the measure specs: the width covers one segment per entry plus the lead-out,
        // matching the path's last x.
        setMeasuredDimension(((entries.size + 1) * segmentWidth).roundToInt(), minimumHeight)
    }

    /**
     * Ordering compares time only, while data-class equality also compares height.
     */
    data class Entry(val time: DateTime, val tideHeight: Float) : Comparable<Entry> {
        override fun compareTo(other: Entry): Int {
            return time.compareTo(other.time)
        }
    }
}
