package de.talnolor.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import talnolor.ZoomGestureListener

/**
 * An image shown whole (fitted into the view) that the user zooms with two fingers (its matrix is
 * scaled by [ZoomGestureListener]) and moves with one.
 */
class ScalableImageView(context: Context) : AppCompatImageView(context) {
    private val detector = ScaleGestureDetector(context, ZoomGestureListener(this))
    private val panDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            zoom.postTranslate(-distanceX, -distanceY)
            invalidate()
            return true
        }
    })
    private val zoom = Matrix()

    /** The zoom matrix; changes to it show at the next drawing. */
    override fun getImageMatrix(): Matrix = zoom

    override fun onDraw(canvas: Canvas) {
        setImageMatrix(Matrix(zoom))
        super.onDraw(canvas)
    }

    /** A new size shows the whole image again, centred. */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val image = drawable ?: return
        zoom.setRectToRect(RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()),
            RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER)
    }

    init {
        scaleType = ScaleType.MATRIX
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        if (!detector.isInProgress) panDetector.onTouchEvent(event)
        return true
    }
}
