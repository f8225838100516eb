/*
 * Draws a filled circle fitted to its bounds with the initials centred on it, and reports size as
 * its intrinsic width and height.
 */
package de.talnolor.data.history

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A quick destination's [initials] drawn as white text on a round plate, its icon when it has no picture. */
class InitialsDrawable(val initials: String, private val size: Int) : Drawable() {
    private val plate = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3F8F4F.toInt() }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }

    override fun draw(canvas: Canvas) {
        // Half the smaller side keeps the circle inside non-square bounds: 100 by 60 gives radius
        // 30.
        val r = minOf(bounds.width(), bounds.height()) / 2f
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, plate)
        text.textSize = r * 0.9f
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs:
        // ascent -20 and descent 6 put the baseline 7 below centre.
        canvas.drawText(initials, bounds.exactCenterX(), bounds.exactCenterY() - (text.ascent() + text.descent()) / 2, text)
    }

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun setAlpha(alpha: Int) {
        plate.alpha = alpha
        text.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        plate.colorFilter = colorFilter
        text.colorFilter = colorFilter
    }

    /**
     * Translucent, because the corners outside the circle stay transparent.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
