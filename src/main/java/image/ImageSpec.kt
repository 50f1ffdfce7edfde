package image

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * The drawable shown in an image view while its image loads (or after the load failed): a plain
 * fill of the given colour, kept clear of the margins, e.g. of a title drawn over the image.
 */
class ImageSpec private constructor(color: Int, val failed: Boolean) : Drawable() {

    private val margins = Rect()
    private val paint = Paint().apply { this.color = color }
    private val transparent = color == 0

    fun setMargins(left: Int, top: Int, right: Int, bottom: Int): ImageSpec {
        margins.set(left, top, right, bottom)
        invalidateSelf()
        return this
    }

    override fun draw(canvas: Canvas) {
        if (transparent) return
        val b = bounds
        canvas.drawRect(
            (b.left + margins.left).toFloat(), (b.top + margins.top).toFloat(),
            (b.right - margins.right).toFloat(), (b.bottom - margins.bottom).toFloat(), paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /** A fill of colour (0 draws nothing); failed marks the spec shown when loading failed. */
        @JvmStatic
        fun create(color: Int, failed: Boolean): ImageSpec = ImageSpec(color, failed)
    }
}
