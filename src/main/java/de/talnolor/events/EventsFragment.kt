package de.talnolor.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.events.R
import talnolor.BaseScreenFragment
import talnolor.Event

/** The events screen (root of the `events` stack): the events of a day, narrowed by the filter bar to one group. */
class EventsFragment : BaseScreenFragment() {

    lateinit var viewModel: EventsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_nav_title_events)
        viewModel = ViewModelProvider(this)[EventsViewModel::class.java]
        if (savedInstanceState == null) {
            viewModel.load()
        }
        addSimpleMenuAction(R.string.haf_refresh, R.drawable.haf_action_refresh, 0) { viewModel.load() }
        menuEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_events, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filterBar = view.requireViewById<EventFilterBar>(R.id.events_filter_bar)
        filterBar.setOnFilterChangeListener { viewModel.setGroup(it) }
        val adapter = EventListAdapter()
        val list = view.requireViewById<RecyclerView>(R.id.events_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val empty = view.requireViewById<TextView>(R.id.events_empty)
        viewModel.groups.observe(viewLifecycleOwner) { filterBar.setEventGroups(it) }
        viewModel.events.observe(viewLifecycleOwner) {
            adapter.events = it
            empty.visibility = if (it.isEmpty() && viewModel.isLoading.value != true) View.VISIBLE else View.GONE
        }
        viewModel.error.observe(viewLifecycleOwner) {
            empty.setText(if (it == null) R.string.haf_events_empty else R.string.haf_events_error)
        }
        bindVisibility(view.requireViewById(R.id.events_progress), viewModel.isLoading)
    }

    private class EventListAdapter : RecyclerView.Adapter<EventListAdapter.Holder>() {
        class Holder(val view: EventView) : RecyclerView.ViewHolder(view)

        var events: List<Event> = emptyList()
            set(value) {
                field = value
                @Suppress("NotifyDataSetChanged")
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(EventView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.view.setEvent(events[position])
        }

        override fun getItemCount(): Int = events.size
    }
}
