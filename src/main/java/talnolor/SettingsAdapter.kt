/*
 * Flattens a tree of settings entries into one list for a RecyclerView and binds each row to a
 * view built in code. setRoot walks sections depth first, placing each header just before its
 * children. The row's class picks one of four view types, and Holder wires that view back to the
 * entry, so toggling a switch, editing text or picking a preset writes straight into the entry.
 * refreshItem finds a row with indexOf, which for these entries compares identity.
 */
package talnolor

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

/** Shows a tree of [SettingsEntry]s as a flat list: section titles, lines, switches, text fields and presets. */
class SettingsAdapter : RecyclerView.Adapter<SettingsAdapter.Holder>() {

    private val rows = ArrayList<SettingsEntry>()

    fun setRoot(root: SectionHeader) {
        // Clearing first makes setRoot replace the list. The root header itself is not a row; only
        // its descendants are.
        rows.clear()
        addRows(root.entries)
        notifyDataSetChanged()
    }

    private fun addRows(entries: List<SettingsEntry>) {
        for (entry in entries) {
            rows.add(entry)
            // Nested sections recurse, so a header two levels down still appears just before its
            // own entries.
            if (entry is SectionHeader) addRows(entry.entries)
        }
    }

    /** Shows [entry]'s current value again. */
    fun refreshItem(entry: SettingsEntry) {
        val position = rows.indexOf(entry)
        // An entry that is not in the list (index -1) is ignored.
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = rows.size

    /**
     * Types: 0 header, 1 two-line row (info, preset and any other kind), 2 switch, 3 titled text
     * field. onCreateViewHolder builds the matching view for each.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is SectionHeader -> 0
        is SwitchEntry -> 2
        is TextEntry -> 3
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val view = when (viewType) {
            0 -> TextView(context).apply { setTypeface(typeface, Typeface.BOLD); setPadding(32, 32, 32, 8) }
            2 -> SwitchCompat(context).apply { setPadding(32, 16, 32, 16) }
            3 -> LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(32, 16, 32, 16)
                addView(TextView(context))
                // Child 0 is the title and child 1 the input; bind reads them by these positions.
                addView(EditText(context))
            }
            else -> LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(rows[position])
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view), TextWatcher {
        private var entry: SettingsEntry? = null

        fun bind(entry: SettingsEntry) {
            // While the view is rebound the holder has no entry, so afterTextChanged writes
            // nothing until the new entry is set at the end.
            this.entry = null
            when (entry) {
                is SectionHeader -> (itemView as TextView).text = entry.title
                is SwitchEntry -> (itemView as SwitchCompat).apply {
                    // Dropping the listener first stops the isChecked assignment below from
                    // writing a value back through a listener left from an earlier bind.
                    setOnCheckedChangeListener(null)
                    text = entry.title
                    isChecked = entry.isOn
                    setOnCheckedChangeListener { _, checked -> entry.isOn = checked }
                }
                is TextEntry -> {
                    val group = itemView as ViewGroup
                    (group.getChildAt(0) as TextView).text = entry.title
                    val input = group.getChildAt(1) as EditText
                    // The holder itself is the watcher. Taking it off around setText keeps the
                    // shown value from being stored again, and adding it back once avoids stacking
                    // watchers on a reused view.
                    input.removeTextChangedListener(this)
                    input.setText(entry.text)
                    input.addTextChangedListener(this)
                }
                is InfoEntry -> {
                    bindLine(entry.title, entry.value)
                    // A reused view may still carry a preset's click listener, so info rows clear
                    // it.
                    itemView.setOnClickListener(null)
                }
                is PresetSelectionItem -> {
                    bindLine(entry.title, null)
                    itemView.setOnClickListener {
                        // Names follow the map's key order, and the picked index maps back into
                        // the same array.
                        val names = entry.presets.keys.toTypedArray()
                        AlertDialog.Builder(itemView.context)
                            .setTitle(entry.title)
                            .setItems(names) { _, which -> entry.select(names[which]) }
                            .show()
                    }
                }
            }
            this.entry = entry
        }

        private fun bindLine(title: String, value: String?) {
            itemView.findViewById<TextView>(android.R.id.text1)?.text = title
            itemView.findViewById<TextView>(android.R.id.text2)?.text = value
        }

        override fun afterTextChanged(s: Editable) {
            (entry as? TextEntry)?.text = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }
}
