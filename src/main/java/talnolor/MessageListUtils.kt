package talnolor

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView

/** Fills the message lists of the overview: one row a message, the list hidden without messages. */
object MessageListUtils {
    /** Prepares [list] for the messages of the container [containerName] (its rows open nothing yet). */
    @JvmStatic
    fun setup(list: CustomListView?, containerName: String) {
        list ?: return
        list.tag = containerName
        list.visibility = View.GONE
    }

    @JvmStatic
    fun bind(list: CustomListView?, messages: MessageList?) {
        list ?: return
        val adapter = MessageListAdapter(messages)
        list.adapter = adapter
        list.visibility = if (adapter.count > 0) View.VISIBLE else View.GONE
    }

    /** Rows of the messages' heads (their text where they have no head). */
    class MessageListAdapter(private val messages: MessageList?) : CustomListAdapter() {
        override fun getCount(): Int = messages?.getMessageCount() ?: 0

        override fun createItemView(parent: CustomListView, position: Int): View {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.haf_view_message_row, parent, false) as TextView
            val message = messages!!.getMessage(position)
            row.text = message.head ?: message.text
            return row
        }
    }
}
