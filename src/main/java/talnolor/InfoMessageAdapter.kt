package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.data.Message
import de.talnolor.ui.view.CustomListView

/**
 * Rows of the messages of [item] (a journey's product messages, or a message list) for the list
 * that [config] names: the head of each message, its text where [expanded] or where it has no head.
 */
class InfoMessageAdapter<T>(
    private val context: Context?,
    @JvmField val config: MessageConfig?,
    @JvmField val item: T,
    private val expanded: Boolean
) : CustomListAdapter(), MessageList {

    /** The messages of [item] in a connection's details: heads only. */
    constructor(context: Context?, connection: Connection2?, config: MessageConfig?, item: T) : this(context, config, item, false)

    private val messages: List<Message>
        get() = when (val i = item) {
            is Journey -> i.product?.messages.orEmpty()
            is MessageList -> (0 until i.getMessageCount()).map { i.getMessage(it) }
            is Section -> (0 until i.messageCount).map { i.getMessage(it) }
            else -> emptyList()
        }

    override fun getMessageCount(): Int = messages.size

    override fun getMessage(index: Int): Message = messages[index]

    override fun getCount(): Int = getMessageCount()

    /** The messages' heads (their texts where they have none) for a spoken description. */
    fun getContentDescription(): String = messages.joinToString("; ") { it.head ?: it.text.orEmpty() }

    override fun createItemView(parent: CustomListView, position: Int): View {
        val row = LayoutInflater.from(parent.context).inflate(R.layout.haf_view_message_row, parent, false) as TextView
        val message = getMessage(position)
        row.text = if (expanded && message.head != null && message.text != null) message.head + "\n" + message.text
        else message.head ?: message.text
        return row
    }
}
