/*
 * Lists library names with their versions in a RecyclerView, one two-line row per entry, read once
 * when the adapter is made.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.utils.AppUtils

/** Rows of library and version, read from the raw table haf_library_versions. */
class LibraryVersionsAdapter(context: Context) : RecyclerView.Adapter<LibraryVersionsAdapter.Holder>() {

    /**
     * Entries are sorted by name; a null table gives an empty list, so no rows show.
     */
    private val versions: List<Pair<String, String>> =
        AppUtils.readResourceTable(context, "haf_library_versions")?.let { table ->
            table.stringPropertyNames().sorted().map { it to table.getProperty(it) }
        } ?: emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        // Both ids come from the platform's simple_list_item_2 layout; requireViewById throws if
        // one is missing.
        val name: TextView = view.requireViewById(android.R.id.text1)
        val version: TextView = view.requireViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    /**
     * The row's position indexes the sorted list: the name goes in the first line, the version in
     * the second.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = versions[position].first
        holder.version.text = versions[position].second
    }

    override fun getItemCount(): Int = versions.size
}
