/*
 * Builds all count rows once in init and keeps each row's input, duration and delete views in
 * three lists at the same index, so every setter addresses a slot by that index. The callbacks
 * only report the slot index; the caller decides what the slot holds and pushes the result back
 * through the setters. An index outside 0 until count throws IndexOutOfBoundsException.
 */
package de.talnolor.ui.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.StringUtils

/**
 * The options screen's via (or anti-via) slots, one row a slot: the via's name (a tap picks one),
 * its stay time (vias only; a tap sets it) and a button that empties the slot.
 */
class ViaListView(
    context: Context,
    count: Int,
    hint: String,
    withDuration: Boolean,
    onInputClick: (Int) -> Unit,
    onDurationClick: (Int) -> Unit,
    onDeleteClick: (Int) -> Unit
) : LinearLayout(context) {
    private val inputs = ArrayList<TextView>()
    private val durations = ArrayList<TextView>()
    private val deletes = ArrayList<View>()

    init {
        orientation = VERTICAL
        for (i in 0 until count) {
            val row = LinearLayout(context)
            row.gravity = Gravity.CENTER_VERTICAL
            inputs.add(TextView(context).apply {
                this.hint = hint
                // i is fixed per loop pass, so each row's listeners report their own slot.
                setOnClickListener { onInputClick(i) }
                // Width 0 with weight 1 lets the name take all the width the other two views
                // leave.
                row.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            })
            durations.add(TextView(context).apply {
                // Duration views exist even when withDuration is false, only hidden, so the three
                // lists stay aligned by index.
                visibility = if (withDuration) VISIBLE else GONE
                setOnClickListener { onDurationClick(i) }
                row.addView(this)
            })
            deletes.add(ImageButton(context).apply {
                setImageResource(R.drawable.haf_ic_location_clear)
                setOnClickListener { onDeleteClick(i) }
                row.addView(this)
            })
            addView(row)
        }
    }

    fun setViaInputText(index: Int, text: CharSequence?) {
        inputs[index].text = text
    }

    fun setViaDeleteVisibility(index: Int, visibility: Int) {
        deletes[index].visibility = visibility
    }

    fun setDurationEnabled(index: Int, enabled: Boolean) {
        durations[index].isEnabled = enabled
    }

    fun setDurationValue(index: Int, minutes: Int) {
        durations[index].text = StringUtils.formatDurationMinutes(context, minutes)
    }
}
