package talnolor

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * An entry of a [ListAdapterBase]: its view type, and the entries it holds, shown below it while
 * it is [expanded].
 */
open class Item(val viewType: Int) {
    val children: MutableList<Item> = ArrayList()
    var expanded: Boolean = false

    /** Whether [other] stands for the same entry (it may have changed). */
    open fun isItemSame(other: Item): Boolean = other === this

    /** Whether [other] shows the same as this entry. */
    open fun isContentSame(other: Item): Boolean = other.viewType == viewType
}

/** Shows one [Item]. */
open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(node: Item) {}
}

/**
 * A RecyclerView adapter over a tree of [Item]s: the top entries, each followed by its children
 * while it is expanded. A new list is compared with the shown one, so only changed rows update.
 */
abstract class ListAdapterBase : RecyclerView.Adapter<ViewHolder>() {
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
            override fun areItemsTheSame(o: Int, n: Int) = new[n].isItemSame(old[o])
            override fun areContentsTheSame(o: Int, n: Int) = old[o] !== new[n] && new[n].isContentSame(old[o])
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

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(shown[position])
}
