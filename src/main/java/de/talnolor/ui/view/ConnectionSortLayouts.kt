/*
 * Two views that let the user pick the connection overview's sort order from the view model's
 * sortConfig options: one as a row of equal-width buttons, one as a spinner. Each setViewModel
 * clears the views and builds them again. A pick goes to setSortType, and sortType is followed by
 * an observer bound to the given owner. sortLabel looks up a string resource named haf_sort_
 * followed by the option's name in lower case.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import talnolor.ConnectionOverviewViewModel

private fun sortLabel(context: Context, type: ConnectionSortType): String {
    val id = context.resources.getIdentifier("haf_sort_" + type.name.lowercase(), "string", context.packageName)
    // When no resource has that name, the raw enum name is shown.
    return if (id != 0) context.getString(id) else type.name
}

/** The overview's sort orders as a row of buttons; the chosen one is selected. */
class ConnectionSortButtonsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setViewModel(viewModel: ConnectionOverviewViewModel, owner: LifecycleOwner) {
        removeAllViews()
        val buttons = viewModel.sortConfig.options.map { type ->
            Button(context).apply {
                text = sortLabel(context, type)
                setOnClickListener { viewModel.setSortType(type) }
                // Width 0 with weight 1 gives each button an equal share of the row.
                addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        // buttons and options share their indices, so only the button of the selected type is
        // marked.
        viewModel.sortType.observe(owner) { selected ->
            viewModel.sortConfig.options.forEachIndexed { i, type -> buttons[i].isSelected = type == selected }
        }
    }
}

/** The overview's sort orders as a drop-down list. */
class ConnectionSortDropdownLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setViewModel(viewModel: ConnectionOverviewViewModel, owner: LifecycleOwner) {
        removeAllViews()
        val options = viewModel.sortConfig.options
        val spinner = Spinner(context)
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, options.map { sortLabel(context, it) })
        addView(spinner)
        viewModel.sortType.observe(owner) { selected ->
            val index = options.indexOf(selected)
            // A type that is not among the options leaves the spinner as it is. The position check
            // avoids a second setSelection for the same position.
            if (index >= 0 && spinner.selectedItemPosition != index) spinner.setSelection(index)
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position is sent only when its option differs from sortType's current value,
                // so a selection made by the observer does not loop back into the model.
                if (viewModel.sortType.value != options[position]) viewModel.setSortType(options[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
