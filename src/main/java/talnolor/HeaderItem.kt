package talnolor

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of the push centre (trip alarms, commuter alarms, ...): its title row, followed by an
 * entry for each item (made by its factory) and a footer with the add button.
 */
class HeaderItem<T>(
    @JvmField val title: String,
    addText: String?,
    private val factory: EntryItemFactory,
    @JvmField val callbacks: Callbacks,
    @JvmField val order: Int
) : ListAdapterBase.Item(1) {
    private val footer = addText?.let { FooterItem(it, View.OnClickListener { callbacks.onAddClicked() }) }

    /** What the fragment does when the user acts on the list or one of its entries. */
    interface Callbacks : PushListCallbacks

    init {
        expanded = true
    }

    /** Shows [items]; the entry of the one [expandedEntry] stood for stays expanded. */
    fun setItems(items: List<T>, expandedEntry: EntryItem?) {
        val entries = ArrayList<EntryItem>()
        for (item in items) {
            val entry = factory.createEntryItem(item)
            entry.header = this
            entry.data = item
            entry.expanded = expandedEntry != null && entry.isSameItem(expandedEntry)
            entry.showDivider = entries.isNotEmpty()
            entries.add(entry)
        }
        children.clear()
        children.addAll(entries)
        footer?.let { children.add(it) }
        callbacks.onEntriesCreated(entries)
    }

    /** Collapses the expanded entry of this list. */
    fun collapse() {
        children.forEach { it.expanded = false }
    }
}

/** The add button below a list of the push centre. */
class FooterItem(@JvmField val text: CharSequence, @JvmField val clickListener: View.OnClickListener) : ListAdapterBase.Item(3)

/** An entry of a push centre list: the item it shows ([data]) and what its row shows of it. */
abstract class EntryItem : ListAdapterBase.Item(2) {
    @JvmField var header: HeaderItem<*>? = null
    @JvmField var data: Any? = null
    @JvmField var showDivider: Boolean = false

    val isExpanded: Boolean
        get() = expanded

    abstract fun getContentDescription(): CharSequence?
    abstract fun getIcon(): Drawable?
    abstract fun getDepartureText(): CharSequence?
    abstract fun getArrivalText(): CharSequence?
    abstract fun getSubText(): String?
    abstract fun getSubTextStyle(): Int
    abstract fun getFlagVisibility(): Int
    abstract fun getFlagDescription(): CharSequence?
    abstract fun getOptionsVisibility(): Int
    abstract fun getOptionsDescription(): CharSequence?
    abstract fun isBadgeVisible(): Boolean
    abstract fun getBadgeBackground(): Int
    abstract fun isMessagesVisible(): Boolean
    abstract fun isDetailsVisible(): Boolean
    abstract fun isAlternativesVisible(): Boolean
    abstract fun isEditVisible(): Boolean
    abstract fun isDeleteVisible(): Boolean

    companion object {
        /** The entry a row of the push centre list shows. */
        @JvmStatic
        fun of(holder: RecyclerView.ViewHolder): EntryItem =
            (holder.bindingAdapter as ListAdapterBase).getItem(holder.bindingAdapterPosition) as EntryItem
    }
}
