/*
 * Wraps a platform GestureDetector and, after it handles each event, calls the listener's onUp
 * when the finger lifts and onCancel when the gesture is cancelled.
 * SimpleExtendedOnGestureListener supplies no-op defaults for both.
 */
package de.talnolor.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/** A [GestureDetector] that also reports the end of a touch: lifting the finger, or a cancelled gesture. */
class ExtendedGestureDetector(context: Context, private val listener: ExtendedOnGestureListener) {
    private val detector = GestureDetector(context, listener)

    fun onTouchEvent(event: MotionEvent): Boolean {
        var handled = detector.onTouchEvent(event)
        when (event.actionMasked) {
            // The detector always sees the event first; onUp still runs when the detector has
            // already handled it, and the result is true if either returned true.
            MotionEvent.ACTION_UP -> handled = listener.onUp(event) || handled
            MotionEvent.ACTION_CANCEL -> listener.onCancel()
        }
        return handled
    }

    interface ExtendedOnGestureListener : GestureDetector.OnGestureListener {
        fun onUp(e: MotionEvent): Boolean

        fun onCancel()
    }

    open class SimpleExtendedOnGestureListener : GestureDetector.SimpleOnGestureListener(), ExtendedOnGestureListener {
        override fun onUp(e: MotionEvent): Boolean = false

        override fun onCancel() = Unit
    }
}
