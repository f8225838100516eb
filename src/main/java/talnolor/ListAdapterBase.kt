package talnolor

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** The rows of every [ListAdapterBase] go by this name too. */
typealias ViewHolder = ListAdapterBase.ItemViewHolder

/**
 * A RecyclerView adapter over a tree of [Item]s: the top entries, each followed by its children
 * while it is expanded. A new list is compared with the shown one, so only changed rows update.
 */
abstract class ListAdapterBase : RecyclerView.Adapter<ListAdapterBase.ItemViewHolder>() {
    /**
     * An entry of a [ListAdapterBase]: its view type, and the entries it holds, shown below it while
     * it is [expanded].
     */
    open class Item(@JvmField val viewType: Int) {
        @JvmField val children: MutableList<Item> = ArrayList()
        @JvmField var expanded: Boolean = false

        /** Whether [other] stands for the same entry (it may have changed). */
        open fun isItemSame(other: Item): Boolean = other === this

        /** Whether [other] shows the same as this entry. */
        open fun isContentSame(other: Item): Boolean = other.viewType == viewType

        open fun isSameItem(other: Item): Boolean = isItemSame(other)

        open fun isSameContent(other: Item): Boolean = isContentSame(other)
    }

    /** Shows one [Item]. */
    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(node: Item) {}
    }

    /** The top entries an adapter shows (see [setGroup]), kept in a [SectionOrder]. */
    class Group {
        @JvmField val children: MutableList<Item> = ArrayList()
        var adapter: ListAdapterBase? = null

        /** Adds [item] (once) at [index], then puts the entries in [order]. */
        fun add(item: Item, index: Int, order: Comparator<Item>) {
            if (children.contains(item)) return
            children.add(index, item)
            children.sortWith(order)
            notifyChanged()
        }

        fun notifyChanged() {
            adapter?.refreshShown()
        }
    }

    /** Shows the entries of [group], and anew whenever it changes. */
    fun setGroup(group: Group) {
        group.adapter = this
        setItems(group.children)
    }

    /** Shows a new entry of one of the shown items. */
    fun addEntry(item: Item) {
        refreshShown()
    }

    open fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean = newItem.isItemSame(oldItem)

    open fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean = oldItem !== newItem && newItem.isContentSame(oldItem)

    private var roots: List<Item> = emptyList()
    private var shown: List<Item> = emptyList()

    /** Shows [items] (and the children of those expanded). */
    fun setItems(items: List<Item>) {
        roots = items
        refreshShown()
    }

    /** Shows the items anew after one was expanded or collapsed. */
    fun refreshShown() {
        val old = shown
        val new = ArrayList<Item>().also { list -> roots.forEach { flatten(it, list) } }
        shown = new
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = areItemsTheSame(old[o], new[n])
            override fun areContentsTheSame(o: Int, n: Int) = areContentsTheSame(old[o], new[n])
        }).dispatchUpdatesTo(this)
    }

    private fun flatten(item: Item, into: MutableList<Item>) {
        into.add(item)
        if (item.expanded) item.children.forEach { flatten(it, into) }
    }

    /** Binds [item]'s row again. */
    fun updateItem(item: Item) {
        val index = shown.indexOf(item)
        if (index >= 0) notifyItemChanged(index)
    }

    fun getItem(position: Int): Item = shown[position]

    override fun getItemCount(): Int = shown.size

    override fun getItemViewType(position: Int): Int = shown[position].viewType

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(shown[position])
}
