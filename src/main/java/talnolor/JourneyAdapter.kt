package talnolor

import android.content.Context
import android.view.View
import de.talnolor.data.Message
import de.talnolor.ui.view.CustomListView

/**
 * Rows of the messages of a journey at its stop [stopOver] that [template] selects (expanded when
 * [expanded]).
 */
class JourneyAdapter<T> @JvmOverloads constructor(
    private val context: Context,
    private val template: ProfileRegistry.Template?,
    @JvmField val stopOver: T,
    private val expanded: Boolean,
    private val messages: List<Message> = emptyList()
) : CustomListAdapter() {
    private val rows = MessageListUtils.MessageListAdapter(object : MessageList {
        override fun getMessageCount() = messages.size
        override fun getMessage(index: Int) = messages[index]
    })

    override fun getCount(): Int = messages.size

    override fun createItemView(parent: CustomListView, position: Int): View = rows.createItemView(parent, position)

    /** The messages' heads for a spoken description, or null without messages. */
    fun getMessageText(): CharSequence? =
        if (messages.isEmpty()) null else messages.joinToString(". ", prefix = " ") { it.head ?: it.text ?: "" }
}

/** The message templates of the app's lists, by name. */
class ProfileRegistry private constructor() {
    class Template(val name: String)

    fun getTemplate(name: String) = Template(name)

    companion object {
        private val instance = ProfileRegistry()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

/** Spoken descriptions of a station board row. */
object ConnectionDescriptionHelper {
    @JvmStatic
    fun getLineDescription(context: Context, location: de.talnolor.data.Location?, entry: StationTableEntry): String =
        entry.getProduct().displayName ?: ""

    @JvmStatic
    fun getDirectionDescription(context: Context, entry: StationTableEntry, departure: Boolean): String =
        context.getString(
            if (departure) de.talnolor.common.R.string.haf_descr_direction_to else de.talnolor.common.R.string.haf_descr_direction_from,
            entry.direction
        )
}

/** Builds texts of pieces. */
object TextHelper {
    /** A builder holding [text], whose further pieces go after [separator]. */
    @JvmStatic
    fun builderOf(text: CharSequence?, separator: String): StringBuilder = StringBuilder(text ?: "")
}

object StringHelper {
    /** [builder] with [text] after [separator] (nothing for an empty text). */
    @JvmStatic
    fun appendAll(builder: StringBuilder, text: CharSequence?, separator: String): String {
        if (!text.isNullOrEmpty()) {
            if (builder.isNotEmpty() && !builder.endsWith(separator)) builder.append(separator)
            builder.append(text)
        }
        return builder.toString()
    }
}
