/*
 * Builds display text for a message from its configured display style, then uses that text, the
 * key and the priority order to find and drop duplicate messages.
 */
package talnolor

import de.talnolor.data.Message
import de.talnolor.utils.MessagingUtils

class MessageTextBuilder(val config: MessageConfig) {
    private val comparator = MessageSorting.PriorityComparator(config)

    fun getMessageText(message: Message): String {
        val style = config.getDisplayRule(message)?.style

        // Display styles are told apart by their ordinal.
        return when(style?.ordinal){
            0 -> {
                MessagingUtils.getMessageHeadForIconTag(message)
            }
            2 -> MessagingUtils.getMessageHeadForTitleTag(message)
            4 -> {
                // Joins the head and long text with a newline and skips null or empty parts, so
                // the result is an empty string when both are empty.
                listOf(MessagingUtils.getMessageHeadForLongTag(message), MessagingUtils.getMessageLongForLongTag(message))
                    .filter { !it.isNullOrEmpty() }
                    .joinToString("\n")
            }
            5, 6 -> MessagingUtils.getMessageLongForAttributeTag(message)
            1, 3 -> listOf(MessagingUtils.getMessageHeadForShortTag(message), MessagingUtils.getMessageShortForShortTag(message))
                .filter { !it.isNullOrEmpty() }
                .joinToString("\n")
            else -> ""
        } ?: ""
    }

    /**
     * Two distinct messages count as duplicates when neither is a UniqueMessage, their keys match
     * with null read as empty, their texts match, and, unless considerDist is set, the comparator
     * ranks first at or after second.
     */
    fun isDuplicateMessage(first: Message, second: Message, considerDist: Boolean) : Boolean {
        return first != second && first !is UniqueMessage && second !is UniqueMessage && (considerDist || comparator.compare(first, second) >= 0) &&
                (first.key ?: "") == (second.key ?: "") &&
                getMessageText(first) == getMessageText(second)
    }
    /**
     * Walks backwards and removes each message for which any message still in the list is a
     * duplicate; messages already removed are no longer matched.
     */
    fun removeDuplicates(messages: MutableList<Message>) {
        if(messages.isEmpty()) return
        val iterator = messages.listIterator(messages.size)
        while (iterator.hasPrevious()) {
            val message = iterator.previous()
            if(messages.firstOrNull { isDuplicateMessage(message, it, false) } != null)
                iterator.remove()
        }
    }
}
