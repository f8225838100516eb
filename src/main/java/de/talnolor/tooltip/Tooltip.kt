package de.talnolor.tooltip

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.TextView
import talnolor.PreferencesProvider
import talnolor.TooltipResources

/** The name NavigationActivity gives the tooltip maker. */
typealias TooltipBuilder = Tooltip

/**
 * Shows the configured tooltips of a window: each key of [resources] has a text and a limit of how
 * many times it shows; the counts are kept in the key-value store "tooltips".
 */
class Tooltip(private val window: Window, private val resources: TooltipResources) {

    /**
     * Shows the tooltip [key] beside [anchor] (or the view with [anchorId] in the window), with [text]
     * or the configured text, shifted by [offset] pixels; [onDismiss] runs when it closes. Nothing shows
     * once the key's limit is reached or when the key is not configured.
     */
    fun show(
        key: String,
        position: Int,
        anchor: View?,
        anchorId: Int,
        text: CharSequence?,
        offset: Int,
        onDismiss: Runnable?
    ) {
        val res = window.context.resources
        val index = res.getStringArray(resources.keysResId).indexOf(key)
        if (index < 0) {
            return
        }
        val limits = res.getIntArray(resources.countLimitsResId)
        val store = PreferencesProvider.getStore(STORE)
        val shown = store.get(key)?.toIntOrNull() ?: 0
        if (index < limits.size && shown >= limits[index]) {
            return
        }
        val message = text ?: res.getStringArray(resources.textsResId).getOrNull(index) ?: return
        val decor = window.decorView
        // menu item views exist only after the next layout pass
        decor.post {
            val anchorView = anchor ?: decor.findViewById(anchorId) ?: return@post
            if (anchorView.windowToken == null) {
                return@post
            }
            val label = TextView(window.context)
            label.text = message
            val popup = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popup.isOutsideTouchable = true
            popup.setOnDismissListener { onDismiss?.run() }
            popup.showAsDropDown(anchorView, offset, 0, if (position == GRAVITY_START) Gravity.START else Gravity.END)
            store.put(key, (shown + 1).toString())
        }
    }

    private companion object {
        const val STORE = "tooltips"
        const val GRAVITY_START = 1
    }
}
