/*
 * Opens a dialog with a message's head and full text when a row of a message list is tapped.
 */
package talnolor

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.ui.view.CustomListView

/** A tap on a message row shows the whole message. */
class ListItemClickListener(private val context: Context) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View, parent: CustomListView) {
        // Taps in lists not backed by a SubGroupMessageAdapter, or with no message, do nothing.
        val message = (parent.adapter as? SubGroupMessageAdapter)?.getMessage(position) ?: return
        AlertDialog.Builder(context).setTitle(message.head).setMessage(message.text).setPositiveButton(android.R.string.ok, null).show()
    }
}
