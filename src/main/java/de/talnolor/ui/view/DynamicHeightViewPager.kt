/*
 * Sizes a ViewPager to the page last passed to setCurrentView. onMeasure measures that page at the
 * pager's width with unbounded height, then measures the pager at exactly that height. With no
 * page set, it measures as a plain ViewPager.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager as high as its current page (set through [setCurrentView]) rather than as its tallest.
 */
class DynamicHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    private var currentView: View? = null

    fun setCurrentView(view: View) {
        // Layout is requested only when the page changes.
        if (currentView !== view) {
            currentView = view
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val view = currentView
        if (view == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY))
    }
}
