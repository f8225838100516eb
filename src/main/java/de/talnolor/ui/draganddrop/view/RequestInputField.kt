/*
 * A composite input field that wraps a Material TextInputLayout under a full-size click overlay
 * and an optional end image, and acts as a drag-and-drop target. The init block reads the styled
 * attributes, adds the three children in drawing order and then moves the XML id from the input
 * layout to this container. Hints switch between an empty and a filled variant depending on the
 * edit text's content. Clicks go only through the overlay to the stored listener, and the input
 * layout itself is kept disabled.
 */
package de.talnolor.ui.draganddrop.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.android.R
import talnolor.DragAndDropTarget

class RequestInputField(
    ctx: Context,
    attrs: AttributeSet?
) : ConstraintLayout(ctx, null, 0),
    DragAndDropTarget {

    private var emptyHint: CharSequence? = null
    private var filledHint: CharSequence? = null

    val endImage: ImageView
    private val clickOverlay: View

    /**
     * Created on first access, which happens in init through setEmptyHint; the edit text is added
     * at once, so editText is non-null afterwards.
     */
    private val inputLayoutHolder: Lazy<TextInputLayout> =
        lazy {
            TextInputLayout(ctx, attrs, R.attr.hafRequestInputStyle).apply {
                addView(TextInputEditText(context))
            }
        }
    private val inputLayout get() = inputLayoutHolder.value

    private var clickListener: OnClickListener? = null
    /**
     * Last value passed to setText; getText returns this, not the edit text's current content.
     */
    private var text: CharSequence? = null

    init {
        // Id handed over to the input layout once this view has taken over its id
        val focusable: Int = generateViewId()

        endImage = ImageView(ctx).apply {
            id = generateViewId()
            visibility = View.GONE
        }

        clickOverlay = View(ctx).apply {
            id = generateViewId()
            // Forwards taps to the listener stored by setOnClickListener, reporting this container
            // rather than the overlay as the clicked view.
            setOnClickListener { clickListener?.onClick(this@RequestInputField) }
            setBackgroundResource(R.drawable.haf_inputfield_click_selector)
        }

        // The container is skipped by accessibility and focus; the overlay carries the content
        // description instead.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        isFocusable = false

        ctx.obtainStyledAttributes(attrs, R.styleable.RequestInputField, 0, 0).run {
            // During init the edit text is still empty, so the empty hint is shown and the filled
            // hint is only stored.
            setEmptyHint(getText(R.styleable.RequestInputField_android_hint))
            setFilledHint(getText(R.styleable.RequestInputField_filledHint))

            val resImage = getResourceId(R.styleable.RequestInputField_buttonEndDrawable, 0)
            if (resImage != 0) {
                endImage.setImageResource(resImage)
                endImage.visibility = View.VISIBLE
            }

            // The TypedArray is recycled only after all values have been read.
            recycle()
        }

        addView(
            inputLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )

        // Zero size with all four edges constrained to the parent makes the overlay cover the
        // whole field; added after the input layout, it is drawn above it.
        addView(
            clickOverlay,
            LayoutParams(0, 0).apply {
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
        )

        addView(
            endImage,
            LayoutParams(LayoutParams.WRAP_CONTENT, 0).apply {
                topToTop = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID

                val margin = ctx.resources.getDimensionPixelSize(R.dimen.haf_big)
                marginEnd = margin
            }
        )

        // Lookups by the XML id then find this container, while the inner layout gets the freshly
        // generated id.
        id = inputLayout.id
        inputLayout.id = focusable
    }

    override fun onDragEntered() {
        inputLayout.isHovered = true
    }

    override fun onDragExited() {
        inputLayout.isHovered = false
    }

    override fun onDragStarted() {
        inputLayout.isHovered = true
    }

    override fun onDragEnded() {
        inputLayout.isHovered = false
    }

    override fun onDrop(): Boolean {
        inputLayout.isHovered = false
        return true
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        clickOverlay.contentDescription = contentDescription
    }

    fun setEmptyHint(hint: CharSequence?) {
        val isEmpty = inputLayout.editText?.text?.isEmpty() == true
        if (isEmpty) {
            inputLayout.hint = hint
        }

        emptyHint = hint
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Before init has added the children there is nothing to update, so only this view's own
        // state changes.
        if (childCount == 0) {
            return
        }

        // The input layout always stays disabled; only the click overlay follows the enabled state
        inputLayout.isEnabled = false
        clickOverlay.isEnabled = enabled
    }

    fun setFilledHint(hint: CharSequence?) {
        val notEmpty = inputLayout.editText?.text?.isNotEmpty() == true
        if (notEmpty) {
            inputLayout.hint = hint
        }

        filledHint = hint
    }

    /**
     * The listener is stored instead of being set on the container, so the container itself does
     * not become clickable.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    fun getText(): CharSequence? = text

    fun getEmptyHint(): CharSequence? = emptyHint

    fun getFilledHint(): CharSequence? = filledHint

    fun setText(text: CharSequence?) {
        inputLayout.editText?.setText(text)
        // Empty or null text shows the empty hint; otherwise the filled hint, falling back to the
        // empty hint when none is set, e.g. "abc" with no filled hint shows the empty hint.
        inputLayout.hint = if (text.isNullOrEmpty()) emptyHint else filledHint ?: emptyHint
        this.text = text
    }

    override fun hasOnClickListeners(): Boolean {
        return clickListener != null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
