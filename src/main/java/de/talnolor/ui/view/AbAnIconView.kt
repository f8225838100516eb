package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import de.talnolor.android.R

/**
 * The from/to ("ab/an") mark beside the start and target fields: a ring at the top, a dot at the
 * bottom and the line between; with [viaShown] a small dot in the middle stands for the vias.
 */
class AbAnIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.haf_primary)
        strokeWidth = resources.displayMetrics.density * 2
    }

    var viaShown: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        val r = width / 4f
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(x, r * 2, r, paint)
        canvas.drawLine(x, r * 3, x, height - r * 3, paint)
        paint.style = Paint.Style.FILL
        canvas.drawCircle(x, height - r * 2, r, paint)
        if (viaShown) {
            canvas.drawCircle(x, height / 2f, r / 2, paint)
        }
    }
}
