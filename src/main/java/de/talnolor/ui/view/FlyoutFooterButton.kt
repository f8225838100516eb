package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** A button of a map flyout's footer (station board, from/to/via here, reachability, tariffs). */
class FlyoutFooterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs)
