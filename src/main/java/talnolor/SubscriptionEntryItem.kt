/*
 * Wraps a SubscriptionEntry as the list's EntryItem: the texts come from the entry, the
 * constructor flags decide which action buttons show, and the flag, badge and icon stay hidden.
 * Diffing treats two items as the same row when their entry ids match, and as unchanged when the
 * expanded state and both derived texts match too.
 */
package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/** The entry of one subscription: its stops and state, and the actions its list's callbacks carry out. */
class SubscriptionEntryItem @JvmOverloads constructor(
    context: Context,
    private val entry: SubscriptionEntry,
    private val pausable: Boolean = true,
    private val editable: Boolean = true,
    private val alternatives: Boolean = false
) : EntryItem() {
    /**
     * Both texts are read once at construction, so a later change, such as a pause, shows only
     * when a new item is built.
     */
    private val subText: String = entry.getSubText(context)
    private val repeatText: String? = entry.getRepeatText(context)

    override fun isSameItem(other: ListAdapterBase.Item): Boolean = other is SubscriptionEntryItem && entry.id == other.entry.id

    override fun isSameContent(other: ListAdapterBase.Item): Boolean =
        isSameItem(other) && other.expanded == expanded && subText == (other as SubscriptionEntryItem).subText && repeatText == other.repeatText

    /**
     * Null parts are dropped: departure A, no arrival and sub text Active give "A Active".
     */
    override fun getContentDescription(): CharSequence = listOfNotNull(entry.departureText, entry.arrivalText, subText).joinToString(" ")
    override fun getIcon(): Drawable? = null
    override fun getDepartureText(): CharSequence? = entry.departureText
    override fun getArrivalText(): CharSequence? = entry.arrivalText
    override fun getSubText(): String = subText
    override fun getSubTextStyle(): Int = 0
    override fun getFlagVisibility(): Int = View.GONE
    override fun getFlagDescription(): CharSequence? = null
    /**
     * The options slot carries the repeat days and is hidden when the entry gave none.
     */
    override fun getOptionsVisibility(): Int = if (repeatText != null) View.VISIBLE else View.GONE
    override fun getOptionsDescription(): CharSequence? = repeatText
    override fun isBadgeVisible(): Boolean = false
    override fun getBadgeBackground(): Int = 0
    override fun isMessagesVisible(): Boolean = pausable
    override fun isDetailsVisible(): Boolean = true
    override fun isAlternativesVisible(): Boolean = alternatives
    override fun isEditVisible(): Boolean = editable
    override fun isDeleteVisible(): Boolean = true
}
