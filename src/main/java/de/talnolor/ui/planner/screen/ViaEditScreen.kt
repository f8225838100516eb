/*
 * Shows the request's start, vias and target as one reorderable list. Each request the controller
 * emits replaces all the adapter's items with fields(request) and redraws the list. MoveCallback
 * reorders the items while a drag goes on and passes the final order to saveOrder when the drag
 * ends. FieldClickAction opens a duration picker for a via whose tag carries its index. The
 * controller is made in onCreate, so it already exists when onCreateView builds the list.
 */
package de.talnolor.ui.planner.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import talnolor.BaseScreenFragment
import talnolor.ClickAction
import talnolor.DurationPickerDialog
import talnolor.ViaDurationListener
import talnolor.ViaEditAdapter
import talnolor.ViaEditController

/**
 * The request's fields as one list (start, vias, target): a field's handle drags it to another
 * place, a tap on a via sets its stay time.
 */
class ViaEditScreen : BaseScreenFragment() {
    lateinit var viewModel: ViaEditController
    lateinit var adapter: ViaEditAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViaEditController()
        setTitle(R.string.haf_via_edit_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.id = R.id.list_via_edit
        list.layoutManager = LinearLayoutManager(requireContext())
        // Long-press dragging is off in MoveCallback, so a drag starts only through startDrag on
        // this helper; the adapter receives the same helper.
        val touchHelper = ItemTouchHelper(MoveCallback())
        adapter = ViaEditAdapter(FieldClickAction(), touchHelper, viewModel)
        list.adapter = adapter
        touchHelper.attachToRecyclerView(list)
        // Bound to the view's lifecycle; each emission rebuilds the whole list, replacing any
        // order in the adapter that saveOrder has not yet received.
        viewModel.requestState.observe(viewLifecycleOwner) { request ->
            adapter.items.clear()
            adapter.items.addAll(viewModel.fields(request))
            adapter.notifyDataSetChanged()
        }
        return list
    }

    /** A tap on a via opens the stay-time picker for it. */
    inner class FieldClickAction : ClickAction {
        override fun onClick(v: View) {
            // Only tags starting with TAG_VIA react, and views without a String tag are ignored.
            // The rest of the tag is the via's index: TAG_VIA2 gives 2, which selects the duration
            // and goes to the listener.
            val tag = v.tag as? String ?: return
            if (!tag.startsWith("TAG_VIA")) return
            val index = tag.removePrefix("TAG_VIA").toInt()
            val dialog = DurationPickerDialog()
            dialog.title = getString(R.string.haf_via_edit_duration_title)
            // With no request or no durations, the picker starts at 0 minutes.
            dialog.minutes = viewModel.requestState.value?.durations?.get(index) ?: 0
            dialog.listener = ViaDurationListener(this@ViaEditScreen, index)
            dialog.createDialog(requireContext()).show()
        }
    }

    /** Drags fields up and down; the new order is saved when the drag ends. */
    inner class MoveCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Both positions are read before the list changes. Moving from 1 to 3 turns
            // [a,b,c,d,e] into [a,c,d,e] and then into [a,c,d,b,e], so c and d each move up one
            // place.
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            adapter.items.add(to, adapter.items.removeAt(from))
            adapter.notifyItemMoved(from, to)
            return true
        }

        /**
         * The swipe directions are 0, so swiping is disabled and this stays empty.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun isLongPressDragEnabled(): Boolean = false

        /**
         * clearView runs once the dragged row is released, so saveOrder gets the order once per
         * drag rather than at each step.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewModel.saveOrder(adapter.items)
        }
    }
}
