/*
 * RecyclerView adapter for an editable route. The first item is the start, the last is the
 * destination, and the items between are vias. Each row is an inflated RequestInputField whose
 * hints, text and content description come from the item's location and stay time, with a tag
 * naming its role. Clicks go to the listener passed in, and touches on a row's image go to a
 * ViaEditTouchListener built from this adapter and the holder.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.asSmart
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.utils.StringUtils

class ViaEditAdapter(
    itemClickListener: ClickAction,
    itemTouchHelper: ItemTouchHelper,
    viaEditViewModel: ViaEditController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each entry pairs a location with a stay time in minutes. The entry or either part may be
     * null, and a null part is shown as empty.
     */
    val items: MutableList<KeyValuePair<Location?, Int?>?> =
        ArrayList()
    val itemClickListener: View.OnClickListener
    /**
     * Read once at construction; a missing setting counts as STATION.
     */
    val isStationType: Boolean = "STATION" == AppConfig.instance
        .getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")
    val viaEditViewModel: ViaEditController
    val itemTouchHelper: ItemTouchHelper
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder: RequestInputViewHolder = holder as RequestInputViewHolder
        // The tag comes from position alone. With 4 items, 0 is TAG_START, 3 is TAG_TARGET, and 1
        // and 2 are TAG_VIA0 and TAG_VIA1. A single item is TAG_START because position 0 is
        // checked first.
        val currentItem: KeyValuePair<Location?, Int?>? = items[position]

        // get tag identifying the role of the field at this position
        val tag: String =
            if (position == 0) "TAG_START" else if (position == items.size - 1) "TAG_TARGET" else "TAG_VIA" + (position - 1)

        // get strings for view depending on tag
        var editTextTypeResId = 0
        var contentDescriptionTypeResId = 0
        when (tag) {
            "TAG_START" -> {
                editTextTypeResId = R.string.haf_via_edit_start_hint
                contentDescriptionTypeResId = R.string.haf_via_edit_select_start
            }
            "TAG_TARGET" -> {
                editTextTypeResId = R.string.haf_via_edit_destination_hint
                contentDescriptionTypeResId = R.string.haf_via_edit_select_destination
            }
            else -> {
                if (tag.startsWith("TAG_VIA")) {
                    editTextTypeResId =
                        R.string.haf_via_edit_via_hint
                    contentDescriptionTypeResId =
                        R.string.haf_via_edit_select_via
                }
            }
        }

        // set attributes
        viewHolder.tag = tag
        val requestInputField: RequestInputField = viewHolder.inputField
        val stayTime: Int? = currentItem?.second
        // A null or zero stay time adds nothing; otherwise the formatted duration is appended to
        // the filled hint. A missing context also gives an empty string.
        val stayTimeInfo = if (stayTime == null || stayTime == 0) "" else requestInputField.context?.getString(
            R.string.haf_via_edit_via_hint_durationtime,
            StringUtils.formatDurationMinutes(requestInputField.context, stayTime)
        ) ?: ""
        requestInputField.setEmptyHint(requestInputField.context?.getString(contentDescriptionTypeResId))
        requestInputField.setFilledHint(
            "${requestInputField.context?.getString(editTextTypeResId)}$stayTimeInfo"
        )
        requestInputField.setText(currentItem?.first?.asSmart()?.title ?: "")
        // An empty field is announced by its empty hint, and a filled one by its filled hint, a
        // comma and the location title.
        requestInputField.setContentDescription(
            if (requestInputField.getText().isNullOrEmpty()) requestInputField.getEmptyHint()
            else "${requestInputField.getFilledHint() as String}, ${requestInputField.getText()}"
        )
        requestInputField.setTag(tag)

        // adjust list item
        val imageView: View = viewHolder.imageView
        imageView.isClickable = true
        imageView.focusable = View.FOCUSABLE
        // A new touch listener is set on each bind, replacing the one left from the holder's
        // previous position.
        imageView.setOnTouchListener(ViaEditTouchListener(this, viewHolder))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inputField: RequestInputField = LayoutInflater.from(parent.context)
            .inflate(R.layout.haf_view_via_edit_input_field, parent, false) as RequestInputField
        // Every row shares the same click listener, set once at creation rather than on each bind.
        inputField.setOnClickListener(itemClickListener)
        return RequestInputViewHolder(inputField)
    }

    init {
        this.itemClickListener = itemClickListener
        this.itemTouchHelper = itemTouchHelper
        this.viaEditViewModel = viaEditViewModel
    }
}
