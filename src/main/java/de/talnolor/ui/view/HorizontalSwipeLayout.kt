/*
 * Drags the layout sideways with the finger and reports a swipe once it is let go far enough.
 * onInterceptTouchEvent takes a gesture from the children only after it has moved more than the
 * touch slop sideways, so taps still reach them. onTouchEvent then moves translationX along with
 * the finger and, on release, animates it back to 0.
 */
package de.talnolor.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A layout the user can swipe sideways: past a third of its width the swipe counts and the
 * [onSwipeListener] hears of it; a shorter swipe springs back.
 */
open class HorizontalSwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnSwipeListener {
        fun onSwiped(view: HorizontalSwipeLayout?)
    }

    var onSwipeListener: OnSwipeListener? = null

    /** Whether swiping is possible at all. */
    var swipeEnabled: Boolean = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var swiping = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                swiping = false
            }
            // Only the horizontal distance counts; a purely vertical drag never starts a swipe.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) swiping = true
        }
        return swiping
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                return true
            }
            MotionEvent.ACTION_MOVE -> translationX = ev.x - downX
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancel never counts. For example, at width 900 the finger must end more than
                // 300 px from where it went down, in either direction.
                val swiped = ev.actionMasked == MotionEvent.ACTION_UP && abs(ev.x - downX) > width / 3f
                swiping = false
                animate().translationX(0f).start()
                if (swiped) {
                    onSwipeListener?.onSwiped(this)
                }
            }
        }
        return true
    }
}
