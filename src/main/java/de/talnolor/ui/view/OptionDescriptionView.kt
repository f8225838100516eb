/*
 * A swipeable row holding a text that fills the free width and a reset button at its end. It
 * inherits the sideways swipe of HorizontalSwipeLayout, so callers wire a swipe reset through
 * onSwipeListener and swipeEnabled, and the button's reset through setResetClickListener. The
 * companion functions derive the text and its visibility from an OptionDescriptionProvider.
 */
package de.talnolor.ui.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.OptionDescriptionProvider

/**
 * One line describing the chosen request options, with a button that resets them; swiping the line
 * away resets them too (where enabled).
 */
class OptionDescriptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalSwipeLayout(context, attrs) {

    private val descriptionText = TextView(context)
    private val resetButton = ImageButton(context)

    init {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(descriptionText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        resetButton.setImageResource(R.drawable.haf_ic_option_reset)
        resetButton.contentDescription = context.getString(R.string.haf_descr_options_reset)
        row.addView(resetButton, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The row is the layout's only child, so the whole row moves with a swipe.
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setDescriptionText(text: CharSequence?) {
        descriptionText.text = text
    }

    fun getDescriptionText(): CharSequence = descriptionText.text

    fun setResetButtonVisibility(visibility: Int) {
        resetButton.visibility = visibility
    }

    fun setResetClickListener(listener: View.OnClickListener?) {
        resetButton.setOnClickListener(listener)
    }

    /**
     * All three functions are static for Java callers. visibilityFor gives GONE when the
     * description is empty and VISIBLE otherwise.
     */
    companion object {
        /** The description text of the provider's options. */
        @JvmStatic
        fun getOptionDescriptionText(provider: OptionDescriptionProvider, resources: Resources): CharSequence =
            provider.optionsDescription

        /**
         * Gives the same text as getOptionDescriptionText; both read optionsDescription directly.
         */
        @JvmStatic
        fun buildDescriptionText(provider: OptionDescriptionProvider, resources: Resources): CharSequence =
            getOptionDescriptionText(provider, resources)

        /** Shown while the provider describes something. */
        @JvmStatic
        fun visibilityFor(provider: OptionDescriptionProvider): Int =
            if (provider.optionsDescription.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
