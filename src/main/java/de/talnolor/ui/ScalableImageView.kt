package de.talnolor.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import talnolor.ZoomGestureListener

/** An image that the user zooms with two fingers (its matrix is scaled by [ZoomGestureListener]). */
class ScalableImageView(context: Context) : AppCompatImageView(context) {
    private val detector = ScaleGestureDetector(context, ZoomGestureListener(this))
    private val zoom = Matrix()

    /** The zoom matrix; changes to it show at the next drawing. */
    override fun getImageMatrix(): Matrix = zoom

    override fun onDraw(canvas: Canvas) {
        setImageMatrix(Matrix(zoom))
        super.onDraw(canvas)
    }

    init {
        scaleType = ScaleType.MATRIX
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }
}
