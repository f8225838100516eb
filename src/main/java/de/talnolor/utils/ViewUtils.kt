/*
 * Null-safe helpers that set visibility, text, images, listeners and backgrounds on views that may
 * be absent, and animate a view's height to expand or collapse it. Java callers use the static
 * methods; the Kotlin extension forms inside the object and at the end delegate to them. expand
 * measures the view to find its wrapped height and animates the layout height up from 0, while
 * collapse animates from the measured height down to 0. Both end with the height set back to
 * WRAP_CONTENT.
 */
package de.talnolor.utils

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes

/**
 * Null-safe view helpers: visibility, texts and images, click backgrounds, expanding and collapsing.
 */
object ViewUtils {

    /** The View visibility constants by the index of the layout attribute (visible, invisible, gone). */
    @JvmField
    val VIEW_VISIBILITY = intArrayOf(View.VISIBLE, View.INVISIBLE, View.GONE)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        // Hiding uses GONE rather than INVISIBLE, so the view also gives up its space; a null view
        // is left alone.
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The JvmName gives this member extension its own JVM name, because its signature would
     * otherwise match the static setVisible(View, Boolean).
     */
    @JvmName("setVisibleOn")
    fun View?.setVisible(visible: Boolean) = setVisible(this, visible)

    /**
     * Only VISIBLE counts, and a parent's visibility is not checked; a null, INVISIBLE or GONE
     * view gives false.
     */
    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    @JvmStatic
    fun setText(view: TextView?, text: CharSequence?) {
        view?.text = text
    }

    /** Sets the text; the view shows only when the text is not empty. */
    @JvmStatic
    fun setTextAndVisibility(view: TextView?, text: CharSequence?) {
        // For example, null or "" hides the view, while " " is shown because it is not empty.
        setTextAndVisible(view, text, !text.isNullOrEmpty())
    }

    @JvmStatic
    fun setTextAndVisible(view: TextView?, text: CharSequence?, visible: Boolean) {
        if (view == null) return
        view.text = text
        setVisible(view, visible)
    }

    @JvmName("setTextAndVisibleOn")
    fun TextView?.setTextAndVisible(text: CharSequence?, visible: Boolean) = setTextAndVisible(this, text, visible)

    @JvmStatic
    fun setImageDrawable(view: ImageView?, drawable: Drawable?) {
        view?.setImageDrawable(drawable)
    }

    @JvmStatic
    fun setOnClickListener(view: View?, listener: View.OnClickListener?) {
        view?.setOnClickListener(listener)
    }

    @JvmStatic
    fun setTextAppearance(view: TextView?, styleRes: Int) {
        view?.setTextAppearance(styleRes)
    }

    /** Gives the view the theme's selectable-item background (ripple on touch). */
    @JvmStatic
    fun setClickableViewBackground(view: View?) {
        if (view == null) return
        val value = TypedValue()
        // With resolveRefs true, resourceId holds the background's resource; if the theme lacks
        // the attribute, the background is left unchanged.
        if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setBackgroundResource(value.resourceId)
        }
    }

    @JvmStatic
    fun generateViewId(): Int = View.generateViewId()

    /** Removes the view from its parent, so it can be added elsewhere. */
    @JvmStatic
    fun stripFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    @JvmStatic
    fun expand(view: View, animate: Boolean) {
        if (!animate) {
            // Without animation the height becomes WRAP_CONTENT at once, and requestLayout is
            // needed because the layout params were changed in place.
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.visibility = View.VISIBLE
            view.requestLayout()
            return
        }
        // The parent's width is used because a gone view may still have a width of 0; the view's
        // own width is the fallback.
        val width = (view.parent as? View)?.width ?: view.width
        // An EXACTLY width with an UNSPECIFIED height yields the full content height at that
        // width, such as text wrapped to three lines.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val target = view.measuredHeight
        // The height is set to 0 before the view becomes visible, so it does not show at full size
        // before the animation starts.
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        ValueAnimator.ofInt(0, target).apply {
            addUpdateListener {
                // On the last frame the height becomes WRAP_CONTENT instead of the measured
                // number, so later content changes can still resize the view.
                view.layoutParams.height = if (it.animatedFraction >= 1f) ViewGroup.LayoutParams.WRAP_CONTENT else it.animatedValue as Int
                view.requestLayout()
            }
            duration = ANIMATION_DURATION
            start()
        }
    }

    @JvmStatic
    fun collapse(view: View, animate: Boolean) {
        if (!animate) {
            view.visibility = View.GONE
            return
        }
        // This is the height from the last layout; an unmeasured view gives 0, and the animation
        // then only ends with GONE.
        val start = view.measuredHeight
        ValueAnimator.ofInt(start, 0).apply {
            addUpdateListener {
                if (it.animatedFraction >= 1f) {
                    // The height is reset to WRAP_CONTENT so a later expand or setVisible shows
                    // the view at its natural size and not at 0.
                    view.visibility = View.GONE
                    view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    view.layoutParams.height = it.animatedValue as Int
                }
                view.requestLayout()
            }
            duration = ANIMATION_DURATION
            start()
        }
    }

    /**
     * The duration in milliseconds, shared by expand and collapse.
     */
    private const val ANIMATION_DURATION = 250L
}

/**
 * This is the top-level form for callers outside the object, and it behaves the same as the member
 * extension.
 */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun TextView?.setTextAndVisibility(text: CharSequence?) = ViewUtils.setTextAndVisibility(this, text)

fun View.setClickableViewBackground() = ViewUtils.setClickableViewBackground(this)

/** findViewById that fails with the id's name when the view is missing. */
fun <T : View> View.hafRequireViewById(@IdRes id: Int): T =
    findViewById(id) ?: throw IllegalArgumentException("no view " + resources.getResourceName(id) + " in " + this)
