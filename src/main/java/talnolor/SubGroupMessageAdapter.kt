/*
 * Lists messages as text rows for a CustomListView. The fixed messages come first, then each
 * message of the result, all copied into one list at construction.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.Message
import de.talnolor.ui.view.CustomListView

/** Rows of a group's messages: the container's fixed messages, then those of the result. */
class SubGroupMessageAdapter(private val context: Context, fixed: List<Message>, result: MessageList?) : CustomListAdapter() {
    /**
     * A null result gives a count of 0 and adds nothing, so result!! runs only when the count is
     * above 0.
     */
    private val messages: List<Message> = fixed + (0 until (result?.getMessageCount() ?: 0)).map { result!!.getMessage(it) }

    override fun getCount(): Int = messages.size

    fun getMessage(position: Int): Message = messages[position]

    override fun createItemView(parent: CustomListView, position: Int): View {
        val row = LayoutInflater.from(context).inflate(R.layout.haf_view_message_row, parent, false) as TextView
        // A message's head is shown when present, its text otherwise.
        row.text = messages[position].head ?: messages[position].text
        return row
    }
}
