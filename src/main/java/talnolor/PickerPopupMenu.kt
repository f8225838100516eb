package talnolor

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

/** A popup menu at [anchor] with the items of [menuRes]; a tapped item goes to [listener]. */
class PickerPopupMenu(context: Context, anchor: View, menuRes: Int, listener: OnItemClickListener) : PopupMenu(context, anchor) {
    init {
        inflate(menuRes)
        setOnMenuItemClickListener { listener.onMenuItemClick(it) }
    }

    interface OnItemClickListener {
        fun onMenuItemClick(item: MenuItem): Boolean
    }
}
