/*
 * Shows each info text of the stop's location as one message row, inflated as a TextView; the row
 * count and each row's text both read the same infotexts list.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.StopOver
import de.talnolor.ui.view.CustomListView

/** Rows of the info texts of a stop's location (the list that [config] names). */
class LocationInfoAdapter(
    private val context: Context?,
    @JvmField val config: MessageConfig?,
    @JvmField val stop: StopOver
) : CustomListAdapter() {

    /**
     * A missing info text list counts as zero rows instead of failing.
     */
    override fun getCount(): Int = stop.location.infotexts?.size ?: 0

    override fun createItemView(parent: CustomListView, position: Int): View {
        val row = LayoutInflater.from(parent.context).inflate(R.layout.haf_view_message_row, parent, false) as TextView
        row.text = stop.location.infotexts!![position]
        return row
    }
}
