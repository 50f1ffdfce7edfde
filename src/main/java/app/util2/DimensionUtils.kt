/*
 * Converts dp values to pixels by multiplying by display density; for example, 16 at density 2.625
 * gives 42.0, which rounds to 42.
 */
package app.util2

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

fun Number.toPixelInt(context: Context) = toPixelInt(context.resources)

fun Number.toPixelInt(resources: Resources) = toPixelFloat(resources).roundToInt()

fun Number.toPixelFloat(context: Context) = toPixelFloat(context.resources)

fun Number.toPixelFloat(resources: Resources) = toFloat() * resources.displayMetrics.density
